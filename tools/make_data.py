#!/usr/bin/env python3
"""Writes the game's data files in their plainest working form into src/main/resources.

    python3 tools/make_data.py

Files (all big-endian, as java.io.DataInputStream reads them):
  key.skc             GameScreen.initAssets: phone key code -> key mask
  mainmenupos_CH.sbt  MainMenuScreen sections 2 (coords) and 3 (fontIds), via Screen.loadResource
  text_CH.sbt         StringTableReader records 32 (TextTicker) and 48 (MainMenuScreen)
  1000 1001 1002 1003 1005 4444   single-colour placeholder PNGs
"""
import os
import struct
import sys
import zlib

ROOT = sys.argv[1] if len(sys.argv) > 1 else os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
OUT = os.path.join(ROOT, "src", "main", "resources")

def i32(v):
    return struct.pack(">i", v)


def i16(v):
    return struct.pack(">h", v)


def utf(s):
    b = s.encode("utf-8")  # plain ASCII text here, so Java's modified UTF-8 is the same
    return struct.pack(">H", len(b)) + b


# ---------------------------------------------------------------------------------------------
# key.skc  (GameScreen.initAssets)
#   skip 4; int n; n x { int _, int k; if k > 0: int codeMax, int codeMin,
#                        k x { int mask, int _, int keyCode } }
# onKeyPressed(codeMax, codeMin) sizes the table; onPointerEvent(mask, keyCode, _) fills it.
# ---------------------------------------------------------------------------------------------
KEYS = [
    # (key code, mask, what)
    (-6, 0x1, "left soft: select / confirm (part of keyMaskE 0x40041)"),
    (-7, 0x2, "right soft: back / pause (part of keyMaskF 0x4002)"),
    (-3, 0x4, "LEFT"),
    (-4, 0x8, "RIGHT"),
    (-1, 0x10, "UP"),
    (-2, 0x20, "DOWN"),
    (-5, 0x40, "FIRE / SELECT (part of keyMaskE)"),
    (52, 0x80, "'4' left  (slotA, key view row 0)"),
    (54, 0x100, "'6' right (slotB, key view row 1)"),
    (56, 0x200, "'8' down  (slotD, key view row 3)"),
    (55, 0x400, "'7'"),
    (57, 0x800, "'9'"),
    (42, 0x1000, "'*'"),
    (35, 0x2000, "'#'"),
    (-8, 0x4000, "CLEAR (Nokia-style back key; part of keyMaskF)"),
    (49, 0x8000, "'1'"),
    (50, 0x10000, "'2' up    (slotC, key view row 2)"),
    (51, 0x20000, "'3'"),
    (53, 0x40000, "'5' fire  (slotE, key view row 4; part of keyMaskE)"),
    (48, 0x80000, "'0'"),
]


def key_skc():
    codes = [c for c, _, _ in KEYS]
    body = i32(0) + i32(len(KEYS)) + i32(max(codes)) + i32(min(codes))
    for code, mask, _ in KEYS:
        body += i32(mask) + i32(0) + i32(code)
    return i32(0) + i32(1) + body


# ---------------------------------------------------------------------------------------------
# Sectioned .sbt  (Screen.loadResource, StringTableReader)
#   skip 4; int sectionCount; per section: int id, int byteLength, body
#   body: int nNames, int _, int nGroups, int _; nNames x {int, UTF};
#         nGroups x {int groupId, int n, n x {int key, short a, short b}}
# StringTableReader: string e = name e = entry e (entries numbered across groups in file order).
# A section is given as a list of groups: (groupId, [(key, a, b, text-or-None), ...]).
# Sections without texts (mainmenupos) have no names.
# ---------------------------------------------------------------------------------------------
def section(groups, with_names):
    names = []
    recs = b""
    for gid, entries in groups:
        recs += i32(gid) + i32(len(entries))
        for key, a, b, text in entries:
            recs += i32(key) + i16(a) + i16(b)
            names.append(text)
    body = b""
    if with_names:
        body += i32(len(names)) + i32(0) + i32(len(groups)) + i32(0)
        for n, text in enumerate(names):
            body += i32(n) + utf(text)
    else:
        body += i32(0) + i32(0) + i32(len(groups)) + i32(0)
    return body + recs


def sbt(sections):
    out = i32(0) + i32(len(sections))
    for sid, body in sections:
        out += i32(sid) + i32(len(body)) + body
    return out


# ---- mainmenupos_CH.sbt ------------------------------------------------------------------------
# Section 2: coords[2r], coords[2r+1] = record r's (a, b). One group only: accept() reallocates
# the array per group. Screen 240x320.
COORDS = [
    # r: (a, b)   what (coords index)
    (104, 84),  # 0: image 1003 (list panel, menus 0/4/6) x,y        [0],[1]
    (8, 48),    # 1: image 1002 (content panel, menus 1/2/3/5) x,y   [2],[3]
    (0, 0),     # 2: image 1001 (title bar) x,y                      [4],[5]
    (0, 296),   # 3: image 1005 (bottom bar) x,y                     [6],[7]
    (0, 0),     # 4: unused                                          [8],[9]
    (0, 76),    # 5: help pages: first line y                        [11]
    (0, 28),    # 6: help pages: line step                           [13]
    (0, 0),     # 7..12 unused
    (0, 0),
    (0, 0),
    (0, 0),
    (0, 0),
    (0, 0),
    (0, 240),   # 13: content rest x (baseX at rest), content start x  [26],[27]
    (0, 240),   # 14: help text x reference, content slide-out end x   [28],[29]
    (0, 240),   # 15: list rest offset, list slide-out end             [30],[31]
    (0, 96),    # 16: first list row y                                 [33]
    (0, 30),    # 17: list row step                                    [35]
    (200, 0),   # 18: loading bar full width (startProgress style)     [36]
    (20, 284),  # 19: loading bar x, y                                 [38],[39]
    (0, 6),     # 20: loading bar height                               [41]
    (0, 0),     # 21..23 unused
    (0, 0),
    (0, 0),
    (20, 100),  # 24: message/panel box x, y                           [48],[49]
    (200, 110), # 25: message/panel box w, h                           [50],[51]
    (40, 0),    # 26: key view: key name x offset from the label       [52]
    (68, 94),   # 27: key view: key name y, rows 0 and 1               [54],[55]
    (120, 146), # 28: key view: key name y, rows 2 and 3               [56],[57]
    (172, 0),   # 29: key view: key name y, row 4                      [58]
    (20, 100),  # 30: panel 1 box x, y                                 [60],[61]
    (200, 110), # 31: panel 1 box w, h                                 [62],[63]
    (120, 160), # 32: panel 4 error code x, y (centred)                [64],[65]
    (100, 160), # 33: panel 6 dots x, y (top-left)                     [66],[67]
]

# Section 3: fontIds[2r], fontIds[2r+1]; values index MainMenuScreen.fonts[0..8]:
# 0 ul large, 1 ul medium, 2 ul small, 3 bold small, 4 plain large, 5 plain medium,
# 6 plain small, 7 bold large, 8 bold medium.
FONTS = [
    (5, 5),  # [0] menu 0 footer label, [1] unused
    (8, 5),  # [2] selected list row, [3] other list rows
    (5, 5),  # [4],[5] unused
    (7, 8),  # [6] menu titles, [7] selected setting / key row
    (5, 6),  # [8] other settings / key rows, [9] help page 2
    (6, 6),  # [10] help page 1, [11] unused
    (6, 6),  # [12] message/panel texts, [13] unused
]


def mainmenupos():
    coords = [(0, [(r, a, b, None) for r, (a, b) in enumerate(COORDS)])]
    fonts = [(0, [(r, a, b, None) for r, (a, b) in enumerate(FONTS)])]
    return sbt([(2, section(coords, False)), (3, section(fonts, False))])


# ---- text_CH.sbt ---------------------------------------------------------------------------------
# Record 32 (TextTicker): group 0, keys 0-7, drawn all together (TOP|HCENTER at x, y) over image
# 4444 at y = 0.8 * height; the bar (colour 0xCC6600) comes from the caller's startProgress.
R32 = [
    (0, [
        (0, 120, 262, "Loading..."),
        (1, 120, 296, "Please wait"),
        (2, 120, 262, ""),
        (3, 120, 262, ""),
        (4, 120, 262, ""),
        (5, 120, 262, ""),
        (6, 120, 262, ""),
        (7, 120, 262, ""),
    ]),
]

T = 1280  # key of a menu title (mainLayout) / help page 1 / first settings row
TITLE_Y = 12
HELP_1 = ("Half-court basketball$"
          "One on one, 240x320$"
          "$"
          "Up and down scroll$"
          "this page.$"
          "The right soft key$"
          "goes back.$")
HELP_2 = ("Move: d-pad or 2 4 6 8$"
          "Shoot: fire or 5$"
          "Pause: right soft key$"
          "$"
          "Match: timed game$"
          "against the CPU.$"
          "Shootout: take turns$"
          "shooting.$"
          "Practice: try the$"
          "key challenges.$")

# Record 48 (MainMenuScreen). Group g is matched by remapTextures (mainLayout, group = menu)
# and remapTexturesById(g, ...). (key, x, y, text).
R48 = [
    # menu 0: list rows (x unused: rows are centred at 0.72*width; y is added to the stacked row
    # y, so 0) and its title (key 1280)
    (0, [
        (0, 0, 0, "Start"),       # starts the game (mode 0)
        (1, 0, 0, "Mode"),        # -> menu 4
        (2, 0, 0, "Settings"),    # -> menu 1
        (3, 0, 0, "Help"),        # -> menu 6
        (4, 0, 0, "Exit"),        # applet.c()
        (T, 120, TITLE_Y, "Basketball"),
    ]),
    (1, [(T, 120, TITLE_Y, "Settings")]),
    (2, [(T, 120, TITLE_Y, "About")]),
    (3, [(T, 120, TITLE_Y, "How to Play")]),
    (4, [
        (0, 0, 0, "Match"),       # stateCode 0
        (1, 0, 0, "Shootout"),    # stateCode 1
        (2, 0, 0, "Practice"),    # stateCode 2
        (T, 120, TITLE_Y, "Mode"),
    ]),
    (5, [(T, 120, TITLE_Y, "Controls")]),
    (6, [
        (0, 0, 0, "Controls"),    # -> menu 5 (key view)
        (1, 0, 0, "How to Play"), # -> menu 3 (page 2)
        (2, 0, 0, "About"),       # -> menu 2 (page 1)
        (T, 120, TITLE_Y, "Help"),
    ]),
    # help page 1 (menu 2): lines end in '$'; x is the line centre
    (7, [(T, 120, 0, HELP_1)]),
    # settings values (menu 1), drawn centred at x, y by drawRow(8, row)
    (8, [
        (T + 0, 120, 70, "Language: EN"),     # difficulty == 1
        (T + 1, 120, 70, "Language: CH"),     # difficulty == 0
        (T + 2, 120, 100, "Music: On"),
        (T + 3, 120, 100, "Music: Off"),
        (T + 4, 120, 130, "Vibrate: On"),
        (T + 5, 120, 130, "Vibrate: Off"),
        (T + 6, 120, 160, "Time: Short"),     # soundLevel 0 (clock starts at 4)
        (T + 7, 120, 160, "Time: Normal"),    # soundLevel 1 (6)
        (T + 8, 120, 160, "Time: Long"),      # soundLevel 2 (8)
        (T + 9, 120, 190, "Graphics: Low"),   # stage 0
        (T + 10, 120, 190, "Graphics: Medium"),  # stage 1
        (T + 11, 120, 190, "Graphics: High"),    # stage 2 (perspective, ring mesh)
        (T + 12, 8, 300, "Trial version"),    # menu 0 footer when level != 1 (top-left)
    ]),
    # help page 2 (menu 3) and the message / purchase panel labels (drawLabel)
    (9, [
        (0, 120, 0, HELP_2),
        (1, 120, 110, "Notice"),
        (2, 120, 135, "Please try again later"),
        (3, 120, 185, "OK"),
        (10, 120, 110, "Full version"),
        (11, 120, 130, "Unlock the full game"),
        (12, 120, 150, "by SMS?"),
        (13, 80, 185, "Yes"),
        (14, 160, 185, "No"),
        (15, 120, 115, "Purchase complete"),
        (16, 120, 140, "Thank you!"),
        (17, 120, 115, "Purchase failed"),
        (18, 120, 140, "Error code:"),
        (19, 120, 115, "Not purchased"),
        (20, 120, 140, "You can buy it later"),
        (21, 120, 130, "Sending"),
        (24, 120, 115, "Sending failed"),
        (25, 120, 140, "Please try again"),
    ]),
    # key view (menu 5): labels centred at x; key names follow at x + coords[52]
    (10, [
        (0, 70, 68, "Left"),      # slotA (mask 0x80, '4')
        (1, 70, 94, "Right"),     # slotB (0x100, '6')
        (2, 70, 120, "Up"),       # slotC (0x10000, '2')
        (3, 70, 146, "Down"),     # slotD (0x200, '8')
        (4, 70, 172, "Shoot"),    # slotE (0x40000, '5')
        (5, 120, 210, "Back: right soft key"),
    ]),
]


# Other screens' data lives in tools/data_*.py modules: each may define TEXT (record id -> list
# of groups for text_CH.sbt) and files() (file name -> bytes).
def parts():
    import glob
    import importlib
    sys.path.insert(0, os.path.dirname(os.path.abspath(__file__)))
    names = sorted(os.path.basename(p)[:-3] for p in glob.glob(os.path.join(sys.path[0], "data_*.py")))
    return [importlib.import_module(n) for n in names]


def text_ch():
    records = {32: R32, 48: R48}
    for m in parts():
        records.update(getattr(m, "TEXT", {}))
    return sbt([(r, section(records[r], True)) for r in sorted(records)])


# ---------------------------------------------------------------------------------------------
# Placeholder images: single-colour RGB PNGs
# ---------------------------------------------------------------------------------------------
IMAGES = {
    "1000": (240, 320, 0x101828),  # background, drawn at 0,0 (menu, loading screen, SelectScene)
    "1001": (240, 40, 0x24385c),   # title bar at coords[4],[5]
    "1002": (224, 236, 0x1c2a40),  # content panel at coords[2],[3] (menus 1, 2, 3, 5)
    "1003": (128, 160, 0x1c2a40),  # list panel at coords[0],[1] (menus 0, 4, 6)
    "1005": (240, 24, 0x24385c),   # bottom bar at coords[6],[7]
    "4444": (240, 64, 0x24385c),   # loading strip, drawn by TextTicker at 0, 0.8*height
}


def png(w, h, rgb):
    def chunk(tag, data):
        c = struct.pack(">I", zlib.crc32(tag + data) & 0xffffffff)
        return struct.pack(">I", len(data)) + tag + data + c
    px = bytes([(rgb >> 16) & 255, (rgb >> 8) & 255, rgb & 255])
    raw = (b"\x00" + px * w) * h
    return (b"\x89PNG\r\n\x1a\n"
            + chunk(b"IHDR", struct.pack(">IIBBBBB", w, h, 8, 2, 0, 0, 0))
            + chunk(b"IDAT", zlib.compress(raw, 9))
            + chunk(b"IEND", b""))


def main():
    os.makedirs(OUT, exist_ok=True)
    files = {
        "key.skc": key_skc(),
        "mainmenupos_CH.sbt": mainmenupos(),
        "text_CH.sbt": text_ch(),
    }
    for name, (w, h, rgb) in IMAGES.items():
        files[name] = png(w, h, rgb)
    for m in parts():
        if hasattr(m, "files"):
            files.update(m.files())
    for name, data in sorted(files.items()):
        with open(os.path.join(OUT, name), "wb") as f:
            f.write(data)
        print("%-20s %6d bytes" % (name, len(data)))


if __name__ == "__main__":
    main()
