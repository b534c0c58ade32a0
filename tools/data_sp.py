"""Data of the pay-per-mode gate (SMS charge prompt): ConfigData's two string tables.

Imported by make_data.py (python3 tools/make_data.py writes everything):
  config_sp_init.sbt   record 10, 8 texts: ConfigData.loadInitConfig / getInitText(0..7)
  config_sp.sbt        record 10, 5 texts: ConfigData.loadConfig / getText(0..4)

Both are read by StringTableReader.seekRecord(10); ConfigData's index rows are (row, 0, 0,
0x80000000 | row, 0, 0), and GameScreen.remapTextures / remapTexturesById(0, ...) resolve row r to
the entry with key r in the group with id r, else in group 0. So one group, id 0, keys 0..n-1:
entry r (= string r) is text r. The (x, y) shorts are not read.

GameMIDlet.startApp hands the texts to GameScreen's charge statics (read by MatchHud's stages
1/6/9 and its draw of the prompt) before it builds the GameScreen:
  init 0..2  -> titleText, textI, textJ   title of mode 0 / 1 / 2 (drawn after label 18)
  init 3     -> textK                     the price line (drawn after label 29)
  init 4..6  -> counterP/Q/R             messages to pay per mode (the target paid count)
  init 7     -> ratio                     price of one message (yuan); paid/left = count * ratio
  sp 0..2    -> textM/N/O                 the SMS body sent for mode 0 / 1 / 2
  sp 3       -> textT                     the service number (SmsSender's "sms://" address)
  sp 4                                    the currency unit (loadConfig's fifth row; not read)
Numbers are texts parsed with Float.parseFloat.
"""
from make_data import sbt, section

MODES = ["Match", "Shootout", "Practice"]  # the menu's mode names (stateCode 0, 1, 2)
MESSAGES_PER_MODE = 1                       # counterP/Q/R: one SMS unlocks a mode
PRICE = 2.0                                 # ratio: yuan per SMS

INIT = [
    MODES[0],                                        # 0 titleText
    MODES[1],                                        # 1 textI
    MODES[2],                                        # 2 textJ
    "%d SMS, %g yuan" % (MESSAGES_PER_MODE, PRICE),  # 3 textK
    str(MESSAGES_PER_MODE),                          # 4 counterP
    str(MESSAGES_PER_MODE),                          # 5 counterQ
    str(MESSAGES_PER_MODE),                          # 6 counterR
    "%.1f" % PRICE,                                  # 7 ratio
]

SP = [
    "UNLOCK MATCH",      # 0 textM
    "UNLOCK SHOOTOUT",   # 1 textN
    "UNLOCK PRACTICE",   # 2 textO
    "12345",             # 3 textT (a placeholder number)
    "yuan",              # 4 the currency unit
]


def table(texts):
    return sbt([(10, section([(0, [(k, 0, 0, t) for k, t in enumerate(texts)])], True))])


def files():
    return {
        "config_sp_init.sbt": table(INIT),
        "config_sp.sbt": table(SP),
    }
