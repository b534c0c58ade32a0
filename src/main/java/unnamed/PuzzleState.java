/*
 * A State built with 2 and its fighter that runs a timed digit-entry round. Six random digits are
 * rolled, and the player must press the input bit for each digit of the chosen pattern in order;
 * whether the pattern was finished decides the path modes 1 and 2 take. Nearly all round data is
 * static, so every instance shares the digits, flags, mode, timers and step count, with
 * MatchHud.sliderSlot as the cursor through the digits. update resets a round and places the
 * fighter, nextState is the per-tick driver switching on mode, and checkKeys tests input against
 * the digit at the cursor. After nine rounds have started, nextState scores both players and saves
 * a better left result.
 */
package unnamed;

import java.util.Random;

public final class PuzzleState extends State {
    private static int waitMillisA;
    private static int waitMillisB;
    private static int waitMillisC;
    private static int waitMillisD;
    /**
     * Set by checkKeys once the last digit of the pattern is entered. It stops further key checks
     * and selects the path taken in modes 1 and 2.
     */
    private boolean awaitingReset;
    /**
     * Set in mode 1 when a finished pattern of type 3 or 4 passes thresholdY; mode 2 then ends the
     * state at limitY.
     */
    private boolean turnedBack;
    /**
     * Next pattern, 1 to 4, chosen in mode 3 and read when mode 0 rolls the digits; it starts at
     * 1.
     */
    private static byte pickedPattern;
    public static byte digitA;
    public static byte digitB;
    public static byte digitE;
    public static byte digitF;
    public static byte digitG;
    public static byte digitH;
    private static byte currentDigit;
    /**
     * Number of digits in the active pattern, 3 to 6. It also fixes the cursor's start slot
     * (targetKey) and the end slot tested in checkKeys.
     */
    public static byte patternType;
    /**
     * The cursor's start slot for the active pattern, 55 to 57; a wrong key sends
     * MatchHud.sliderSlot back here.
     */
    private static byte targetKey;
    private byte phase;
    /**
     * Stage for nextState: 0 setup, 1 key entry, 2 walk and wait, 3 pick the next pattern, 4 a
     * scripted walk entered from mode 2 while awaitingReset is still set.
     */
    public static byte mode;
    /**
     * Step within mode 4, restarted at 1 by update and on entering mode 4.
     */
    private byte subPhase;
    public static boolean flagA;
    public static boolean flagB;
    public static boolean flagC;
    public static boolean flagD;
    public static boolean flagE;
    public static boolean flagF;
    /**
     * Rounds started, counted at mode 0 phase 0; shared by all instances and zeroed by each
     * constructor.
     */
    private static int stepCount;
    private Fighter player;
    private Random random;
    /**
     * Z coordinate the fighter must reach in mode 2, beyond thresholdY.
     */
    private float limitY;
    /**
     * Z coordinate below which key entry in mode 1 ends.
     */
    private static float thresholdY;
    /**
     * Milliseconds since the last timer start, summed from wall-clock deltas in nextState; each
     * timer start zeroes it and resets lastTimeMs.
     */
    private static long elapsedMs;
    private static long lastTimeMs;
    private GameScene scene;
    public static float scale;
    /**
     * Steerer speed for the walk during key entry; mode 1 sets the steerer back to 1.0 when it
     * ends.
     */
    private float speed;
    /**
     * armedNext marks that mode 2 has just begun. The first tick with frame trackCount 8 or 3
     * turns it into armed and starts the waitMillisC timer.
     */
    private boolean armed;
    private boolean armedNext;

    public PuzzleState(Fighter player2) {
        super(2, player2);
        this.awaitingReset = false;
        this.turnedBack = false;
        this.phase = 0;
        this.subPhase = 1;
        this.limitY = -110.0f;
        this.scene = null;
        this.speed = 0.8f;
        this.armed = false;
        this.armedNext = false;
        this.player = player2;
        this.scene = (GameScene)player2.scene;
        this.random = this.player.rng;
        stepCount = 0;
    }

    /**
     * Resets the shared puzzle fields but stepCount and places the player, so a new round never sees values from
     * the previous one. currentDigit takes digitA after it is zeroed.
     */
    public final void update() {
        PuzzleState puzzleState = this;
        digitA = 0;
        digitB = 0;
        digitE = 0;
        digitF = 0;
        digitG = 0;
        digitH = 0;
        currentDigit = digitA;
        flagA = false;
        flagB = false;
        flagC = false;
        flagD = false;
        flagE = false;
        flagF = false;
        patternType = 3;
        targetKey = 3;
        mode = 0;
        puzzleState.subPhase = (byte)1;
        puzzleState.player.setMode((byte)8);
        // A carrying fighter starts at the origin facing Hopper.origin; otherwise it starts at
        // (-30, 0, -150) facing (0, -60). Both end on side 1.
        if (puzzleState.player.carrying) {
            puzzleState.player.setPosition(0.0f, 0.0f, 0.0f);
            puzzleState.player.setMode((byte)8);
            puzzleState.player.faceTowards(Hopper.origin[0], Hopper.origin[2]);
            puzzleState.player.applyPos();
            puzzleState.player.side = 1;
        } else {
            puzzleState.player.setPosition(-30.0f, 0.0f, -150.0f);
            puzzleState.player.faceTowards(0.0f, -60.0f);
            puzzleState.player.applyPos();
            puzzleState.player.side = 1;
        }
        // Sets every bit of the shared input mask.
        Fighter.inputMask = (byte)-1;
        // Starts the timer so the first nextState tick counts from here.
        lastTimeMs = System.currentTimeMillis();
        elapsedMs = 0L;
    }

    public final State nextState() {
        GameScene gameScene = (GameScene) this.player.scene;
        Steerer steerer = this.player.motion;
        // A fighter of kind 2 only steers toward the AI position, and the round logic never runs
        // for it.
        if (((Fighter) this.owner).kind == 2) {
            steerer.setTarget(this.player.ai.position[0], this.player.ai.position[2]);
            return null;
        }
        // Checked before the subPhase gate, so the run ends even when the scene is not in subPhase
        // 2. Because phase 0 raises stepCount, the ninth round ends the run on the next tick,
        // before that round's wait and roll.
        if (stepCount >= 9) {
            Fighter leftPlayer;
            (leftPlayer = gameScene.leftPlayer).scores[0] = leftPlayer.scoreValues[0] + leftPlayer.scoreValues[1] * 10;
            // The left score joins two values as ones and tens, and scores[4] is 9 - score - 1.
            // For example, scoreValues {3, 0} give a score of 3 and scores[4] = 5.
            leftPlayer.scores[4] = 9 - leftPlayer.scores[0] - 1;
            Fighter rightPlayer;
            GameScene rightScene = (GameScene) (rightPlayer = gameScene.rightPlayer).scene;
            // The right score is rebuilt from the saved coins, hintCount and language, and its
            // remainder is clamped at 0: a total of 10 gives -2, stored as 0.
            rightPlayer.scores[1] = rightScene.game.saveData.coins;
            rightPlayer.scores[2] = rightScene.game.saveData.hintCount;
            rightPlayer.scores[3] = rightScene.game.saveData.language;
            rightPlayer.scores[0] = rightPlayer.scores[1] + rightPlayer.scores[2] + rightPlayer.scores[3];
            rightPlayer.scores[4] = 9 - rightPlayer.scores[0] - 1;
            if (rightPlayer.scores[4] < 0) {
                rightPlayer.scores[4] = 0;
            }
            GameScene leftScene;
            // Saved total of the same three fields, compared with the left score below.
            int savedTotal = (leftScene = (GameScene) (leftPlayer = gameScene.leftPlayer).scene).game.saveData.coins + leftScene.game.saveData.hintCount + leftScene.game.saveData.language;
            // store the new result only when it beats the saved one
            if (leftPlayer.scores[0] > savedTotal) {
                // lives takes GameScreen.keyDown, and the other three fields take scores[1] to
                // scores[3] cast to byte; saveIfDirty then writes them.
                leftScene.game.saveData.lives = GameScreen.keyDown;
                leftScene.game.saveData.coins = (byte) leftPlayer.scores[1];
                leftScene.game.saveData.hintCount = (byte) leftPlayer.scores[2];
                leftScene.game.saveData.language = (byte) leftPlayer.scores[3];
                leftScene.game.saveData.dirty = 1;
                leftScene.game.saveData.saveIfDirty();
            }

            // Resets the count for the next run and moves the scene to subPhase 5.
            stepCount = 0;
            gameScene.subPhase = 5;
            return null;
        }
        if (gameScene.subPhase != 2) {
            return null;
        }
        long now = System.currentTimeMillis();
        // Adds the wall-clock time since the last tick or timer start.
        elapsedMs += now - lastTimeMs;
        lastTimeMs = now;
        switch (mode) {
            case 0: {
                switch (this.phase) {
                    case 0: {
                        // Phase 0 places the fighter at the origin, syncs its body, starts the
                        // waitMillisA timer and counts the round.
                        this.player.setPosition(0.0f, 0.0f, 0.0f);
                        this.player.faceTowards(Hopper.origin[0], Hopper.origin[2]);
                        this.player.body.setTranslation(this.player.pos[0], 0.0f, this.player.pos[2]);
                        this.player.applyPos();
                        lastTimeMs = System.currentTimeMillis();
                        elapsedMs = 0L;
                        this.phase = (byte)(this.phase + 1);
                        ++stepCount;
                        break;
                    }
                    case 1: {
                        if (elapsedMs < (long) waitMillisA) break;
                        this.phase = (byte)(this.phase + 1);
                        break;
                    }
                    case 2: {
                        mode = 1;
                        // Each of the six digits is 0 to 9; which ones are used depends on the
                        // pattern's start slot.
                        digitA = (byte)this.random.nextInt(10);
                        digitB = (byte)this.random.nextInt(10);
                        digitE = (byte)this.random.nextInt(10);
                        digitF = (byte)this.random.nextInt(10);
                        digitG = (byte)this.random.nextInt(10);
                        digitH = (byte)this.random.nextInt(10);
                        clearFlags();
                        this.phase = 0;
                        // Maps the chosen pattern to digit count and start slot: 3 gives six
                        // digits from 55, 2 five from 56, 4 four from 57, and 1 three from 57. Any
                        // other value leaves the previous settings.
                        switch (pickedPattern) {
                            default:
                                break;
                            case 3:
                                patternType = 6;
                                targetKey = 55;
                                MatchHud.sliderSlot = 55;
                                break;
                            case 4:
                                patternType = 4;
                                targetKey = 57;
                                MatchHud.sliderSlot = 57;
                                break;
                            case 2:
                                patternType = 5;
                                targetKey = 56;
                                MatchHud.sliderSlot = 56;
                                break;
                            case 1:
                                patternType = 3;
                                targetKey = 57;
                                MatchHud.sliderSlot = 57;
                        }
                        this.awaitingReset = false;
                        this.turnedBack = false;
                        ((Fighter)this.owner).walkTo(Hopper.origin[0] - 5.0f, Hopper.origin[2] + 20.0f);
                        steerer.speed = this.speed;
                        break;
                    }
                }
                break;
            }
            case 1: {
                if (!this.awaitingReset) {
                    // Slots 55 to 60 stand for digitA, digitB, digitE, digitF, digitG and digitH;
                    // the cursor's slot picks the digit checkKeys tests.
                    switch (MatchHud.sliderSlot) {
                        case 55: {
                            currentDigit = digitA;
                            byte previousSlot = MatchHud.sliderSlot;
                            this.checkKeys();
                            // A flag is set only when checkKeys moved the cursor and did not send
                            // it back to targetKey; finishing sets the slot to 10, so the last
                            // digit sets its flag too. Example: pattern 3 at slot 57 with digitE 7
                            // and input bit 1024 moves to 58 and sets flagC.
                            if (previousSlot == MatchHud.sliderSlot || MatchHud.sliderSlot == targetKey) break;
                            flagA = true;
                            break;
                        }
                        case 56: {
                            currentDigit = digitB;
                            byte previousSlot = MatchHud.sliderSlot;
                            this.checkKeys();
                            if (previousSlot == MatchHud.sliderSlot || MatchHud.sliderSlot == targetKey) break;
                            flagB = true;
                            break;
                        }
                        case 57: {
                            currentDigit = digitE;
                            byte previousSlot = MatchHud.sliderSlot;
                            this.checkKeys();
                            if (previousSlot == MatchHud.sliderSlot || MatchHud.sliderSlot == targetKey) break;
                            flagC = true;
                            break;
                        }
                        case 58: {
                            currentDigit = digitF;
                            byte previousSlot = MatchHud.sliderSlot;
                            this.checkKeys();
                            if (previousSlot == MatchHud.sliderSlot || MatchHud.sliderSlot == targetKey) break;
                            flagD = true;
                            break;
                        }
                        case 59: {
                            currentDigit = digitG;
                            byte previousSlot = MatchHud.sliderSlot;
                            this.checkKeys();
                            if (previousSlot == MatchHud.sliderSlot || MatchHud.sliderSlot == targetKey) break;
                            flagE = true;
                            break;
                        }
                        case 60: {
                            currentDigit = digitH;
                            byte previousSlot = MatchHud.sliderSlot;
                            this.checkKeys();
                            if (previousSlot == MatchHud.sliderSlot || MatchHud.sliderSlot == targetKey) break;
                            flagF = true;
                        }
                    }
                }
                // Key entry lasts until the fighter's z drops below thresholdY (-80), whether or
                // not the pattern is done.
                if (!(this.player.pos[2] < thresholdY)) break;
                if (this.awaitingReset) {
                    // A finished type 5 or 6 pattern sets bit 0 of stageCode and switches to
                    // states[0], keeping awaitingReset for mode 2. A finished type 3 or 4 pattern
                    // clears awaitingReset and sets turnedBack instead.
                    if (patternType == 5 || patternType == 6) {
                        Fighter.stageCode |= 1;
                        this.player.nextState = this.player.states[0];
                    } else {
                        this.awaitingReset = false;
                        this.turnedBack = true;
                    }
                }
                // Mode 2 starts with a fresh timer, full steerer speed and the frame wait armed.
                this.armedNext = true;
                this.armed = false;
                mode = 2;
                lastTimeMs = System.currentTimeMillis();
                elapsedMs = 0L;
                steerer.speed = 1.0f;
                break;
            }
            case 2: {
                // With awaitingReset still set, mode 2 only waits waitMillisB and then moves to
                // mode 4.
                if (this.awaitingReset) {
                    if (elapsedMs < (long) waitMillisB) break;
                    mode = 4;
                    this.subPhase = (byte)1;
                    this.awaitingReset = false;
                    break;
                }
                // Otherwise nothing happens until z reaches limitY (-110); then turnedBack ends
                // the state, or the frame wait runs.
                if (!(this.player.pos[2] <= this.limitY)) break;
                if (this.turnedBack) {
                    this.turnedBack = false;
                    Fighter.stageCode |= 1;
                    this.player.nextState = this.player.states[0];
                    break;
                }
                if (this.player.curFrame.trackCount != 8 && this.player.curFrame.trackCount != 3) break;
                if (this.armedNext && (this.player.curFrame.trackCount == 8 || this.player.curFrame.trackCount == 3)) {
                    lastTimeMs = System.currentTimeMillis();
                    elapsedMs = 0L;
                    this.armed = true;
                    this.armedNext = false;
                }
                // waitMillisC after the first matching frame, mode 3 picks the next round.
                if (!this.armed || elapsedMs < (long) waitMillisC) break;
                mode = 3;
                this.armed = false;
                break;
            }
            case 3: {
                mode = 0;
                lastTimeMs = System.currentTimeMillis();
                elapsedMs = 0L;
                // weighted pick of the next pattern
                if ((pickedPattern = (byte)this.random.nextInt(100)) < 35) {
                    pickedPattern = (byte)1;
                } else if (pickedPattern < 60) {
                    pickedPattern = (byte)2;
                } else if (pickedPattern < 75) {
                    pickedPattern = (byte)4;
                } else {
                    pickedPattern = (byte)3;
                }
                // handleTurn runs with mode already back at 0 and phase at 0, so the next tick
                // starts a new round.
                gameScene.handleTurn(this.player);
                break;
            }
            case 4: {
                switch (this.subPhase) {
                    case 1: {
                        // Step 1 waits for a frame with trackCount 3 before walking to (-30,
                        // -120).
                        if (this.player.curFrame.trackCount != 3) break;
                        this.player.walkTo(-30.0f, -120.0f);
                        this.subPhase = (byte)(this.subPhase + 1);
                        break;
                    }
                    case 2: {
                        // Step 2 waits for bit 4 of the steerer's dirty flags, then switches the
                        // fighter to states[5] and starts the waitMillisD timer. states[5] must be
                        // a PhaseHandler, since it is cast to set its state to 64.
                        if ((steerer.dirty & 4) == 0) break;
                        steerer.setTarget(this.player.ai.position[0], this.player.ai.position[2]);
                        Fighter owner;
                        (owner = this.player).nextState = owner.states[5];
                        ((PhaseHandler)owner.nextState).state = (byte)64;
                        this.subPhase = (byte)(this.subPhase + 1);
                        lastTimeMs = System.currentTimeMillis();
                        elapsedMs = 0L;
                        break;
                    }
                    case 3: {
                        // Step 3 hands back to mode 3 after waitMillisD.
                        if (elapsedMs >= (long) waitMillisD) {
                            mode = 3;
                        }
                        break;
                    }
                }
                break;
            }
        }
        return null;
    }

    /**
     * Leaving keeps all static round data as it is.
     */
    public final void exit() {
    }

    public final int handleEvent(int n) {
        return 0;
    }

    /**
     * Clears the six per-digit flags together, both on a wrong key and before each new roll.
     */
    private static void clearFlags() {
        flagA = false;
        flagB = false;
        flagC = false;
        flagD = false;
        flagE = false;
        flagF = false;
    }

    // the key matching the current digit advances the slot; any other key resets it
    private void checkKeys() {
        // Each digit 0 to 9 has one input bit, and otherKeys is that bit XORed with
        // GameScreen.scoreLimit. The digit's bit is tested first, so pressing it together with
        // another key still advances.
        switch (currentDigit) {
            case 0: {
                int otherKeys = 524288 ^ GameScreen.scoreLimit;
                if ((524288 & Fighter.inputBits) != 0) {
                    ++MatchHud.sliderSlot;
                    break;
                }
                if ((Fighter.inputBits & otherKeys) != 0) {
                    MatchHud.sliderSlot = targetKey;
                    clearFlags();
                }
                break;
            }
            case 1: {
                int otherKeys = 32768 ^ GameScreen.scoreLimit;
                if ((32768 & Fighter.inputBits) != 0) {
                    ++MatchHud.sliderSlot;
                    break;
                }
                if ((Fighter.inputBits & otherKeys) != 0) {
                    MatchHud.sliderSlot = targetKey;
                    clearFlags();
                }
                break;
            }
            case 2: {
                int otherKeys = 65536 ^ GameScreen.scoreLimit;
                if ((65536 & Fighter.inputBits) != 0) {
                    ++MatchHud.sliderSlot;
                    break;
                }
                if ((Fighter.inputBits & otherKeys) != 0) {
                    MatchHud.sliderSlot = targetKey;
                    clearFlags();
                }
                break;
            }
            case 3: {
                int otherKeys = 131072 ^ GameScreen.scoreLimit;
                if ((131072 & Fighter.inputBits) != 0) {
                    ++MatchHud.sliderSlot;
                    break;
                }
                if ((Fighter.inputBits & otherKeys) != 0) {
                    MatchHud.sliderSlot = targetKey;
                    clearFlags();
                }
                break;
            }
            case 4: {
                int otherKeys = 128 ^ GameScreen.scoreLimit;
                if ((128 & Fighter.inputBits) != 0) {
                    ++MatchHud.sliderSlot;
                    break;
                }
                if ((Fighter.inputBits & otherKeys) != 0) {
                    MatchHud.sliderSlot = targetKey;
                    clearFlags();
                }
                break;
            }
            case 5: {
                int otherKeys = 262144 ^ GameScreen.scoreLimit;
                if ((262144 & Fighter.inputBits) != 0) {
                    ++MatchHud.sliderSlot;
                    break;
                }
                if ((Fighter.inputBits & otherKeys) != 0) {
                    MatchHud.sliderSlot = targetKey;
                    clearFlags();
                }
                break;
            }
            case 6: {
                int otherKeys = 256 ^ GameScreen.scoreLimit;
                if ((256 & Fighter.inputBits) != 0) {
                    ++MatchHud.sliderSlot;
                    break;
                }
                if ((Fighter.inputBits & otherKeys) != 0) {
                    MatchHud.sliderSlot = targetKey;
                    clearFlags();
                }
                break;
            }
            case 7: {
                int otherKeys = 1024 ^ GameScreen.scoreLimit;
                if ((1024 & Fighter.inputBits) != 0) {
                    ++MatchHud.sliderSlot;
                    break;
                }
                if ((Fighter.inputBits & otherKeys) != 0) {
                    MatchHud.sliderSlot = targetKey;
                    clearFlags();
                }
                break;
            }
            case 8: {
                int otherKeys = 512 ^ GameScreen.scoreLimit;
                if ((512 & Fighter.inputBits) != 0) {
                    ++MatchHud.sliderSlot;
                    break;
                }
                if ((Fighter.inputBits & otherKeys) != 0) {
                    MatchHud.sliderSlot = targetKey;
                    clearFlags();
                }
                break;
            }
            case 9: {
                int otherKeys = 2048 ^ GameScreen.scoreLimit;
                if ((2048 & Fighter.inputBits) != 0) {
                    ++MatchHud.sliderSlot;
                    break;
                }
                if ((Fighter.inputBits & otherKeys) != 0) {
                    MatchHud.sliderSlot = targetKey;
                    clearFlags();
                }
                break;
            }
            default:
                break;
        }
        // the sequence is complete once the slot passes the last digit of the pattern
        if (patternType == 6) {
            if (MatchHud.sliderSlot == 61) {
                this.awaitingReset = true;
                // Slot 10 lies outside 55 to 60, so nextState's switch calls checkKeys no more
                // this round; awaitingReset blocks it as well.
                MatchHud.sliderSlot = 10;
                return;
            }
        } else if (patternType == 5) {
            if (MatchHud.sliderSlot == 61) {
                this.awaitingReset = true;
                MatchHud.sliderSlot = 10;
                return;
            }
        } else if (patternType == 4) {
            if (MatchHud.sliderSlot == 61) {
                this.awaitingReset = true;
                MatchHud.sliderSlot = 10;
                return;
            }
        } else if (patternType == 3 && MatchHud.sliderSlot == 60) {
            this.awaitingReset = true;
            MatchHud.sliderSlot = 10;
        }
    }

    public final void release() {
        // Only instance references are dropped; the static round data stays for other instances.
        super.release();
        this.player = null;
        this.random = null;
    }

    static
    {
        // Timer lengths in milliseconds: 2000 each for the pre-roll wait, the mode 2 wait under
        // awaitingReset and the frame wait, and 2500 for the last step of mode 4.
        PuzzleState.waitMillisA = 2000;
        PuzzleState.waitMillisB = 2000;
        PuzzleState.waitMillisC = 2000;
        PuzzleState.waitMillisD = 2500;
        PuzzleState.pickedPattern = 1;
        PuzzleState.digitA = 0;
        PuzzleState.digitB = 0;
        PuzzleState.digitE = 0;
        PuzzleState.digitF = 0;
        PuzzleState.digitG = 0;
        PuzzleState.digitH = 0;
        PuzzleState.currentDigit = PuzzleState.digitA;
        PuzzleState.patternType = 3;
        PuzzleState.targetKey = 3;
        PuzzleState.mode = 0;
        PuzzleState.flagA = false;
        PuzzleState.flagB = false;
        PuzzleState.flagC = false;
        PuzzleState.flagD = false;
        PuzzleState.flagE = false;
        PuzzleState.flagF = false;
        PuzzleState.stepCount = 0;
        PuzzleState.elapsedMs = 0L;
        PuzzleState.lastTimeMs = 0L;
        PuzzleState.thresholdY = -80.0f;
        // scale is derived once here as 1 / -80 = -0.0125.
        PuzzleState.scale = 1.0f / PuzzleState.thresholdY;
    }
}
