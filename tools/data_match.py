"""Data of the match (scene 4: GameScene with MatchHud as its HUD child), mode 0 first.

Imported by make_data.py (python3 tools/make_data.py writes everything):
  TEXT[80]              text_CH.sbt record 80, MatchHud's labels (groups 0-6)
  gameguipos_CH.sbt     MatchHud sections 1 (coords) and 2 (fontIds)
  3034-3036 3038 3039 3041-3043 3045 3047 3051 901 902   HUD images (MatchHud.imageIds)
  5100-5102 5105-5107 5110-5112 5116 5119-5121          stage meshes (GameScene layouts)
  5103 5104 5108 5109 5113 5114 5117 5118 8004 8005     stage and shadow textures (power of two)
  5122 5126             intro sprite images (layouts 0/1 and 2)
  2008 2016             cameras (CameraRig: mode 0/2 and mode 1)
  8003                  each fighter's shadow mesh (Fighter.setup)
  <name>gac.sao         the five match fighters (type 1, 30 animations, ids 0-29), ballgac.sao
  gac<d>.m3g/.m3c       fighter animation model files with their companions, one per duration d
  gacmove<a>.m3g/.m3c   the same for each animation a that carries root motion (MOVING)
  ballgac.m3g/.m3c      the ball's animation model file
  config.sbt            section/group 9999, key 1004: round time limits timerA/timerB
  7003                  the match music, a tiny MIDI file
Shared with the select screen (written by tools/data_select.py, see NAMES.md "DATA:"): the
fighters' linked files /<name>.lnk (meshes /<name>.m3g = SkinnedMesh 100, skeleton 101, bones
106 and 109; textures /<name>.png) and the ball's /ball.lnk (Mesh 200, /ball.png).
"""
import struct

from make_data import sbt, section, png
from data_select import text, companion, sao

FIGHTERS = ["chris", "anny", "alice", "denny", "roy"]  # GameScene.sceneFiles order
NAMES = ["Chris", "Anny", "Alice", "Denny", "Roy"]
SKELETON_ID, BONE_A, BALL_MESH_ID = 101, 106, 200  # from data_select.py's shared models
TRANSLATION, ORIENTATION = 275, 268                   # AnimationTrack target properties (M3G)


# ---- gameguipos_CH.sbt --------------------------------------------------------------------------
# MatchHud.tick: loadResource(.., 2) then (.., 1); accept() reallocates per group, so one group
# per section. Record r of section 1 fills coords[2r], coords[2r+1]; tick reads coords[136..139],
# so 70 records. Screen 240x320. Anchor 17 = HCENTER|TOP, 3 = centre, 0 = top-left.
COORDS = {
    0: (50, 96),     # pause / post-game menu box x, y            [0],[1]
    1: (140, 100),   #   its w, h                                  [2],[3]
    2: (120, 0),     # image 3035 (top bar), anchor 17             [4],[5]
    3: (120, 2),     # image 3051 (clock box), anchor 17           [6],[7]
    4: (0, 22),      # image 3036 (left name panel), top-left      [8],[9]
    5: (180, 22),    # image 3042 (right name panel), top-left     [10],[11]
    6: (120, 22),    # image 3039 (score box), anchor 17           [12],[13]
    7: (94, 23),     # left score tens x, top scores y             [14],[15]
    8: (138, 23),    # right score tens x, left ones y             [16],[17]
    9: (70, 270),    # mode 1 power bar x, y                       [18],[19]
    10: (4, 44),     # left shot-clock bar x, y                    [20],[21]
    11: (56, 0),     #   its right end x                           [22]
    12: (0, 4),      #   its height                                [25]
    13: (184, 44),   # right shot-clock bar left end x, y          [26],[27]
    14: (236, 0),    #   its right end x                           [28]
    15: (0, 4),      #   its height                                [31]
    16: (30, 25),    # player's name x, y (HCENTER|TOP)            [32],[33]
    17: (210, 25),   # opponent's name x, y                        [34],[35]
    18: (0, 0),      # soft-key image x, left corner               [36]
    19: (200, 304),  # soft-key image x right corner, y of both    [38],[39]
    22: (0, 58),     # results panel (3034) y, centred on x        [45]
    23: (40, 16),    # soft-key frame w, h (3041 holds two)        [46],[47]
    24: (120, 0),    # message text x                              [48]
    25: (120, 0),    # message box (3038) x, centred               [50]
    26: (0, 292),    # message box: stops rising above this y      [53]
    27: (0, 335),    # message box: swaps text below this y        [55]
    28: (0, 100),    # mode 1 results rows 1-3 y                   [57]
    29: (0, 120),    #                                             [59]
    30: (0, 140),    #                                             [61]
    31: (120, 208),  # win/lose icon (901/902) centre              [62],[63]
    32: (0, 80),     # results row 0-4 values y                    [65]
    33: (0, 100),    #                                             [67]
    34: (0, 120),    #                                             [69]
    35: (0, 140),    #                                             [71]
    36: (0, 160),    #                                             [73]
    38: (0, 4),      # clock digits y                              [77]
    39: (100, 0),    # clock digit x: minutes tens                 [78]
    40: (110, 0),    #   minutes                                   [80]
    41: (130, 0),    #   seconds tens                              [82]
    42: (140, 0),    #   seconds                                   [84]
    43: (118, 0),    #   ':' (top-left)                            [86]
    44: (120, 0),    # menu items and result labels x (centred)    [88]
    45: (196, 0),    # results: opponent's values x                [90]
    46: (44, 0),     # results: player's values x                  [92]
    47: (0, 290),    # message box y at rest (moves while it swaps) [95]
    48: (200, 0),    # loading bar full width (startProgress style) [96]
    49: (20, 284),   # loading bar x, y                            [98],[99]
    50: (0, 6),      # loading bar height                          [101]
    51: (0, 0),      # 3D viewport x, y (trimmed top and bottom)   [102],[103]
    53: (8, 0),      # score ones digit: x offset from the tens    [106]
    55: (40, 62),    # mode 2 status icons (3043) x, y             [110],[111]
    56: (70, 62),    #                                             [112],[113]
    57: (100, 62),   #                                             [114],[115]
    58: (130, 62),   #                                             [116],[117]
    59: (160, 62),   #                                             [118],[119]
    60: (190, 62),   #                                             [120],[121]
    62: (20, 0),     # mode 1 power bar: pixels per second         [124]
    63: (100, 0),    #   its cap (width of image 3045)             [126]
    64: (8, 0),      #   its height                                [128]
    65: (64, 0),     # mode 2 status digits y (on the icons)       [130]
    68: (20, 90),    # purchase box x, y                           [136],[137]
    69: (200, 140),  #   its w, h                                  [138],[139]
}
# Section 2: fontIds[2r], fontIds[2r+1] index MatchHud.fonts: 0 ul large, 1 ul medium, 2 ul small,
# 3 bold small, 4 plain large, 5 plain medium, 6 plain small, 7 bold large, 8 bold medium.
FONTS = [
    (8, 5),  # [0] clock digits, [1] unused
    (6, 8),  # [2] message text, [3] scores
    (6, 7),  # [4] names, [5] win/lose
]


def gameguipos():
    coords = [(0, [(r,) + COORDS.get(r, (0, 0)) + (None,) for r in range(70)])]
    fonts = [(0, [(r, a, b, None) for r, (a, b) in enumerate(FONTS)])]
    return sbt([(1, section(coords, False)), (2, section(fonts, False))])


# ---- text_CH.sbt record 80 (MatchHud) --------------------------------------------------------
# MatchHud.tick remaps its seven tables by group id (remapTexturesById(g, table g, ...)): an
# entry takes the string and (x, y) of the key it names. x is read only by drawLabel (purchase
# box); menu items and result labels are drawn at coords[88] with the entry's y.
MESSAGES = {  # group 2 (shownKind 2 / drawLabel): the message box and the purchase box
    4: "You win!",
    5: "CPU's turn",
    6: "Ball check",
    7: "You lose",
    8: "Play!",
    10: "Your turn",
    11: "Press 5",
    17: "Unlock this mode",
    18: "Mode: ",
    20: "Paid: ",
    21: "Still to pay: ",
    22: "Please wait",
    23: "Thank you!",
    24: "This mode is",
    26: "Yes",
    27: "No",
    28: "now unlocked",
    29: "Price: ",
    30: "Buy",
    31: "Back",
    32: "Back",
    33: "Buy",
    34: "Back",
    35: "Send",
}
LABEL_XY = {17: (120, 100), 18: (120, 125), 20: (120, 120), 21: (120, 140), 22: (120, 165),
            23: (120, 110), 24: (120, 130), 26: (70, 200), 27: (170, 200), 28: (120, 150),
            29: (120, 150), 30: (70, 200), 31: (170, 200), 32: (70, 200), 33: (170, 200),
            34: (70, 200), 35: (170, 200)}
R80 = [
    (0, [(k, 0, 0, NAMES[k]) for k in range(5)]),                         # names (keyDown/keyUp)
    (1, [(k, 120, 0, "") for k in range(11)]),                            # not drawn
    (2, [(k, LABEL_XY.get(k, (120, 0))[0], LABEL_XY.get(k, (120, 0))[1], MESSAGES.get(k, ""))
         for k in range(36)]),
    (3, [(1280 + k, 120, 80 + 20 * k, t) for k, t in                      # mode 0 results rows
         enumerate(["Points", "Bonus", "Baskets", "Throws", "Steals"])]),
    (4, [(k, 120, y, t) for k, (y, t) in enumerate(                       # mode 1 results rows
        [(80, "Points"), (100, "Round 1"), (120, "Round 2"), (140, "Round 3"), (300, ""),
         (300, "")])]),
    (5, [(0, 120, 106, "Main menu"),           # menuIndex 0 -> scene 2
         (1, 120, 136, "Change player"),       # menuIndex 1 -> scene 3 (drawn when flagG)
         (2, 120, 166, "Resume"),              # menuIndex 2 in the pause menu
         (3, 120, 166, "Play again")]),        # menuIndex 2 in the post-game menu -> scene 4
    (6, [(k, 120, 80 + 20 * k, t) for k, t in                             # mode 2 results rows
         enumerate(["Points", "Try 1", "Try 2", "Try 3", "Left"])]),
]
TEXT = {80: R80}


# ---- images ---------------------------------------------------------------------------------------
HUD = {
    "3034": (200, 172, 0x1c2a40),  # results panel at (120, coords[45]) anchor 17
    "3035": (240, 22, 0x24385c),   # top bar
    "3036": (60, 20, 0x2c4a78),    # player's name panel
    "3038": (120, 24, 0xe0e0e0),   # message box, centred at (coords[50], coords[95])
    "3039": (80, 18, 0x24385c),    # score box
    "3041": (80, 16, 0x24385c),    # soft-key frames: drawRegion (0 or 40, 0, 40, 16)
    "3042": (60, 20, 0x783c2c),    # opponent's name panel
    "3043": (20, 20, 0x806040),    # mode 2 status icon
    "3045": (100, 8, 0xff6633),    # mode 1 power bar: drawRegion up to coords[126] x coords[128]
    "3047": (112, 20, 0xe0e0e0),   # mode 1 message image
    "3051": (56, 20, 0x101828),    # clock box
    "901": (72, 32, 0x2e8b57),     # win icon
    "902": (72, 32, 0x8b2e2e),     # lose icon
}
TEXTURES = {  # Image2D + Texture2D: power-of-two sizes
    "5103": 0x8b5a2b, "5104": 0x6b4a2b, "5108": 0x5a7b8b, "5109": 0x4a6b7b, "5113": 0x7b8b5a,
    "5114": 0x6b7b4a, "5117": 0x909090, "5118": 0xb0b0b0, "8004": 0x202020, "8005": 0x303030,
}
SPRITES = {"5122": (128, 64, 0x3050a0), "5126": (128, 64, 0x50a030)}  # Image2D for Sprite3D
MESHES = [5100, 5101, 5102, 5105, 5106, 5107, 5110, 5111, 5112, 5116, 5119, 5120, 5121]


# ---- fighters and ball ----------------------------------------------------------------------------
# Animation lengths (AnimationSet.duration, in the step units Fighter.update advances: one tick of
# about 80 ms adds GameLoop.targetFps = 45). Fighter.onExit reads 0 (pivotFrame = half) and 22
# (block window 80..duration); chooseBlockOption makes a shot released with frame 21 between 200
# and 310 a sure make, so 21 outlasts that window.
DURATION = {
    0: 600, 1: 600, 2: 600, 3: 900, 4: 500, 5: 600, 6: 500, 7: 500, 8: 900, 9: 600,
    10: 600, 11: 500, 12: 500, 13: 450, 14: 450, 15: 600, 16: 450, 17: 450, 18: 450, 19: 600,
    20: 600, 21: 600, 22: 500, 23: 500, 24: 600, 25: 600, 26: 600, 27: 600, 28: 600, 29: 600,
}
# Ball slots (Hopper.tracks[trackStart]) and the fighter animation each one plays with
# (trackCount; Hopper.attach ignores a track whose trackCount differs from the fighter's frame):
# 2 ActionState (frames[2]), 4 WalkState (frames[8]), 1/6/7 PhaseHandler (20/26/28).
# Animations played while the steerer moves a fighter: ActionState's overlays, the run (1) and the
# walk with the ball (2), which runTo, walkTo and the d-pad (goDefend0) enter. Steerer pathMode 1
# takes each step from the root's Z, so their skeleton translation track goes from 0 at time 0 to
# ROOT_SPEED x duration at the end: 45 units a tick of 80 ms cross the court's depth (135) in
# about 2.4 s. Every other animation is played in place.
MOVING = (1, 2)
ROOT_SPEED = 0.1
BALL_SLOTS = {0: 3, 1: 20, 2: 2, 3: 0, 4: 8, 5: 0, 6: 26, 7: 28}


def midi():
    """Format 0, one track: a note on, a note off one beat later, end of track."""
    track = b"\x00\x90\x3c\x40" + b"\x60\x80\x3c\x00" + b"\x00\xff\x2f\x00"
    return (b"MThd" + struct.pack(">IHHH", 6, 0, 1, 96)
            + b"MTrk" + struct.pack(">I", len(track)) + track)


def config():
    """GameLoop reads /config.sbt section 9999; ConfigLoader applies group 9999 only: key 1004 ->
    GameScreen.onPointerDrag -> timerA (the first short: ms per clock second, so the shot clock is
    31 x timerA) and timerB (the second: modes 1 and 2). Without it both stay 0."""
    return sbt([(9999, section([(9999, [(1004, 1000, 350, None)])], False))])


def files():
    out = {
        "gameguipos_CH.sbt": gameguipos(),
        "config.sbt": config(),
        "7003": midi(),
        "2008": text(["Camera 2008"]),
        "2016": text(["Camera 2016"]),
        "8003": text(["Mesh 8003"]),
    }
    for name, (w, h, rgb) in list(HUD.items()) + list(SPRITES.items()):
        out[name] = png(w, h, rgb)
    for name, rgb in TEXTURES.items():
        out[name] = png(32, 32, rgb) if name.startswith("8") else png(64, 64, rgb)
    for mid in MESHES:
        out[str(mid)] = text(["Mesh %d" % mid])
    # one animation model file per length; its companion gives the length and two tracks
    for d in sorted(set(DURATION.values())):
        out["gac%d.m3g" % d] = text(["KeyframeSequence 1", "KeyframeSequence 2"])
        out["gac%d.m3c" % d] = companion(d, [(0, SKELETON_ID, TRANSLATION), (1, BONE_A, ORIENTATION)])
    for a in MOVING:
        out["gacmove%d.m3g" % a] = text(["KeyframeSequence 1 0:0,0,0 %d:0,0,%g" % (DURATION[a], ROOT_SPEED * DURATION[a]),
                                         "KeyframeSequence 2"])
        out["gacmove%d.m3c" % a] = companion(DURATION[a], [(0, SKELETON_ID, TRANSLATION), (1, BONE_A, ORIENTATION)])
    entries = [(("/gacmove%d.m3g" % a) if a in MOVING else ("/gac%d.m3g" % DURATION[a]), 0, a) for a in range(30)]
    for name in FIGHTERS:
        out[name + "gac.sao"] = sao(1, "/%s.lnk" % name, entries, 30)
    # Hopper state 2 (dribbled) animates the ball and places it at the body's transform times the
    # ball's own: its one track holds the ball in front of the body, at the hand's height.
    out["ballgac.m3g"] = text(["KeyframeSequence 1 0:0,2,4"])
    out["ballgac.m3c"] = companion(600, [(0, BALL_MESH_ID, TRANSLATION)])
    out["ballgac.sao"] = sao(0, "/ball.lnk", [("/ballgac.m3g", s, a) for s, a in sorted(BALL_SLOTS.items())],
                             len(BALL_SLOTS))
    return out
