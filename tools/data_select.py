"""Data of the character select screen (scene 3: SelectScene with MenuScreen as its child).

Imported by make_data.py (python3 tools/make_data.py writes everything):
  TEXT[64]              text_CH.sbt record 64, MenuScreen's labels
  selectguipos_CH.sbt   MenuScreen sections 3 (layoutPositions) and 4 (itemPositions)
  3004                  SelectScene's second 2D image (1000, the first, is make_data.py's)
  2007                  SelectScene's camera (placeholder model, first object a Camera)
  <name>sac.sao         the five type-3 fighters (chris anny alice denny roy), chrissac_moto.sao
  ballsac.sao           the ball (Hopper mode 3), ballsac_moto.sao
  shared with the match (tools/data_match.py reuses these, see /work/notes/NAMES.md "DATA:"):
    /<name>.lnk  linked file of a fighter .sao: mesh /<name>.m3g, texture /<name>.png
    /<name>.m3g  SkinnedMesh 100, skeleton 101 with bones 106 and 109 (Fighter type 1 finds both)
    /<name>.png  64x64 texture
    /ball.lnk, /ball.m3g (Mesh 200), /ball.png (16x16)
  select-only animations: /<name>sel.m3g (+ companion /<name>sel.m3c), /ballsel0.m3g, /ballsel3.m3g

Models are the M3G stand-in's placeholder text (stubs/javax/microedition/m3g/Loader.java).
"""
from make_data import i32, utf, sbt, section, png

FIGHTERS = ["chris", "anny", "alice", "denny", "roy"]  # SelectScene.modelPaths order = character id
NAMES = ["Chris", "Anny", "Alice", "Denny", "Roy"]

MESH_ID, SKELETON_ID = 100, 101
BONES = (106, 109)  # Fighter.onSceneData (type 1): skeleton.find(106), holdNode = find(109)
BALL_MESH_ID = 200
ORIENTATION = 268   # AnimationTrack target property (M3G constant)
SELECT_ANIM = 0     # animation id (trackCount) of each character's select pose
SELECT_DURATION = 1200
BALL_WITH = [0, 3]  # characters the ball rides with: ball slot 0 with chris, slot 1 with denny


# ---- selectguipos_CH.sbt ----------------------------------------------------------------------
# MenuScreen.tick: loadResource(.., 4) then (.., 3); accept() reallocates the array per group,
# so one group per section; record r fills [2r], [2r+1]. Screen 240x320.
LAYOUT = [  # section 3 -> layoutPositions
    (8, 296),    # 0: image 1002 x, y   (bottom strip; drawn over the item labels, so off them)
    (56, -124),  # 1: image 1003 x, y   (title strip under label 8, only its bottom 36 rows show)
    (20, 110),   # 2: yes/no box x, y   [4],[5]
    (200, 100),  # 3: yes/no box w, h   [6],[7]
    (4, 40),     # 4: 3D viewport x, y  (slotA)
    (140, 250),  # 5: 3D viewport w, h  (slotB)
    (200, 0),    # 6: loading bar full width = startProgress style (indexA: [12])
    (20, 284),   # 7: loading bar x, y  (indexB: [14],[15])
    (0, 6),      # 8: loading bar height (indexC: [17])
]
ITEM_FONTS = [  # section 4 -> itemPositions: indices into MenuScreen.fonts
    (8, 5),      # [0] selected character name: bold medium, [1] the others: plain medium
]


def selectguipos():
    layout = [(0, [(r, a, b, None) for r, (a, b) in enumerate(LAYOUT)])]
    fonts = [(0, [(r, a, b, None) for r, (a, b) in enumerate(ITEM_FONTS)])]
    return sbt([(3, section(layout, False)), (4, section(fonts, False))])


# ---- text_CH.sbt record 64 (MenuScreen) --------------------------------------------------------
# MenuScreen labels 0-15; label n is group 0 key n here (remapTexturesById(0, ...)).
# drawItem: labels 0-5 and 8 centred (HCENTER|TOP) at x, y; 6 and 7 (the yes/no options) TOP|LEFT.
# Labels 12-15 are only coordinates: the two ALPHA-mode sprites (GameScreen.soundOn) at
# (x12, y12, x13) and (x14, y14, x15). 9-11 are not drawn.
R64 = [
    (0, [
        (0, 192, 90, NAMES[0]),
        (1, 192, 120, NAMES[1]),
        (2, 192, 150, NAMES[2]),
        (3, 192, 180, NAMES[3]),
        (4, 192, 210, NAMES[4]),
        (5, 120, 125, "Back to the main menu?"),
        (6, 56, 170, "Yes"),      # confirmIndex 0: main menu
        (7, 152, 170, "No"),      # confirmIndex 1: keep choosing
        (8, 120, 10, "Choose your player"),
        (9, 0, 0, ""),
        (10, 0, 0, ""),
        (11, 0, 0, ""),
        (12, 0, 8, ""),           # ALPHA mode: top sprite (image 1000) x, y
        (13, -60, 0, ""),         #             top sprite z
        (14, -3, 8, ""),          #             bottom sprite (image 3004) x, y
        (15, -50, 0, ""),         #             bottom sprite z
    ]),
]
TEXT = {64: R64}


# ---- placeholder models and their files ----------------------------------------------------------
def text(lines):
    return ("\n".join(lines) + "\n").encode("utf-8")


def linked(mesh, texture):
    """Linked file of a flag-1 .sao (Scene.loadModel): skip 4, UTF mesh path, UTF texture path."""
    return i32(0) + utf(mesh) + utf(texture)


def companion(duration, tracks):
    """Companion of an animation model file (AnimLoader): skip 4, int r, int duration,
    r x {int keySeqIndex, int targetUserID, int property}."""
    out = i32(0) + i32(len(tracks)) + i32(duration)
    for seq, target, prop in tracks:
        out += i32(seq) + i32(target) + i32(prop)
    return out


def sao(kind, link, entries, set_count):
    """.sao (Scene.loadModel, AnimLoader.load): skip 4, int kind, int flag 1, UTF linked file; skip 4,
    int entryCount, int setCount; per entry UTF model file, int n (1 here), trackStart, trackCount."""
    out = i32(0) + i32(kind) + i32(1) + utf(link)
    out += i32(0) + i32(len(entries)) + i32(set_count)
    for model, start, count in entries:
        out += utf(model) + i32(1) + i32(start) + i32(count)
    return out


def files():
    out = {
        "selectguipos_CH.sbt": selectguipos(),
        "3004": png(128, 128, 0x2c4a78),   # drawn at (4, h/2 - 64) under the 3D view
        "2007": text(["Camera 1"]),
        # the ball: a plain Mesh (Hopper.onSceneData casts to Mesh), texture power-of-two
        "ball.lnk": linked("/ball.m3g", "/ball.png"),
        "ball.m3g": text(["Mesh %d" % BALL_MESH_ID]),
        "ball.png": png(16, 16, 0xd2691e),
    }
    for name in FIGHTERS:
        out[name + ".lnk"] = linked("/%s.m3g" % name, "/%s.png" % name)
        out[name + ".m3g"] = text(["SkinnedMesh %d %d %d %d" % ((MESH_ID, SKELETON_ID) + BONES)])
        out[name + ".png"] = png(64, 64, 0x806040)
        # one pose animation; Fighter type 3 keeps the last set read as curFrame
        out[name + "sel.m3g"] = text(["KeyframeSequence 1", "KeyframeSequence 2"])
        out[name + "sel.m3c"] = companion(SELECT_DURATION, [(0, BONES[0], ORIENTATION),
                                                            (1, BONES[1], ORIENTATION)])
        out[name + "sac.sao"] = sao(0, "/%s.lnk" % name, [("/%ssel.m3g" % name, 0, SELECT_ANIM)], 1)
    # SelectScene picks chrissac_moto.sao (and the plain files for the others) when GameScreen.muted
    out["chrissac_moto.sao"] = out["chrissac.sao"]
    # Ball (Hopper mode 3): trackStart = slot (tracks[0] with character 0, tracks[1] with 3),
    # trackCount = the fighter animation it plays with (Hopper.attach compares them).
    entries = []
    for slot, who in enumerate(BALL_WITH):
        model = "/ballsel%d.m3g" % who
        out[model[1:]] = text(["KeyframeSequence 1"])
        out[model[1:-1] + "c"] = companion(SELECT_DURATION, [(0, BALL_MESH_ID, ORIENTATION)])
        entries.append((model, slot, SELECT_ANIM))
    out["ballsac.sao"] = sao(0, "/ball.lnk", entries, len(entries))
    out["ballsac_moto.sao"] = out["ballsac.sao"]
    return out
