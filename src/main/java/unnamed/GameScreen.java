/*
 * Runs the frame loop on a Timer, builds scenes by id, and turns keys and touches into per-frame
 * key bits. Touches in the bottom corners become key codes through valueTable, which initAssets
 * fills from /key.skc. onUpdate then splits the combined key state into pressed, released and held
 * bits. While a TextTicker exists, it replaces normal painting until stopProgress removes it. The
 * static remap methods resolve flagged texture entries against the tables passed in.
 */
package unnamed;

import com.sodita.game.app.IUApplet;
import com.sodita.game.app.IUMessageApplet;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Timer;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;

public final class GameScreen extends GameLoop {
	public static int scoreLimit=495488;
	private int flags=0;
	public static int pressedBits=0;
	public static int releasedBits=0;
	public static int heldBits=0;
	public static int keyMaskE=262209;
	public static int keyMaskF=16386;
	public SaveData saveData;
	private TextTicker textTicker;

	public short period=20;
	private int indexOffset;
	private int[]valueTable;
	public static byte keyDown=0;
	public static byte keyUp=1;
	public int lastIndex=0;
	public static int slotA=0;
	public static int slotB=0;
	public static int slotC=0;
	public static int slotD=0;
	public static int slotE=0;
	private static int slotLeft=0;
	private static int slotRight=0;
	public byte direction=1;
	public static byte stateCode=0;
	/**
	 * Touch zones in canvas pixels: left of leftBound or right of rightBound, and only below
	 * lowerBound. onPointerDrag codes 1002 and 1003 move them.
	 */
	private int leftBound=50;
	private int rightBound=190;
	private int lowerBound=270;
	public IUMessageApplet messageApplet;
	public static boolean soundOn=false;
	public static boolean musicOn=false;
	public static boolean vibrateOn=false;
	public static boolean paused=false;
	public static boolean muted=false;
	public static int timerA=0;
	public static int timerB=0;
	private int pendingFlag;
	private int pendingValue;
	private long startTime;
	public static boolean playable=true;
	public boolean hasProgress;
	public int progressValue;
	public static boolean flagE=true;
	public static boolean flagF=true;
	public static boolean flagG=true;
	public static String titleText=null;
	public static String textI=null;
	public static String textJ=null;
	public static String textK=null;
	public static float ratio=0.0f;
	public static String textM=null;
	public static String textN=null;
	public static String textO=null;
	public static int counterP=0;
	public static int counterQ=0;
	public static int counterR=0;
	public static int counterS;
	public static String textT=null;
	public static int level=1;
	public static boolean flagV=false;
	public static boolean flagW=false;
	public static boolean flagX=false;
	public static int countY=0;
	public static boolean flagZ=false;
	public static int messageCode=0;
	public static boolean altMeshes=false;
	public static boolean skipIntro=true;

	public GameScreen(IUApplet midlet,IUMessageApplet messageApplet){
		super(midlet);
		this.messageApplet=messageApplet;
		level=1;
		startTime=System.currentTimeMillis();
		Display.getDisplay(this.applet).setCurrent(this.canvas);
		this.timer=new Timer();
		// schedule(this, ...) runs this object as a TimerTask, first at once and then every
		// frameDelay milliseconds.
		this.timer.schedule(this,0L,this.frameDelay);

	}

	/**
	 * Maps ids 1 to 4 to their scenes and returns null for any other id. Id 2 returns early, so
	 * the MainMenuScreen keeps the id 0 set by the Screen constructor.
	 */
	public final Screen createScene(int sceneId) {
		 Screen scene = null;
	        if (sceneId == 4) {
	            scene = new GameScene(this);
	        } else if (sceneId == 3) {
	            scene = new SelectScene(this);
	        } else if (sceneId == 2) {
	            scene = new MainMenuScreen(this);
	            return scene;
	        } else if (sceneId == 1) {
	            scene = new SplashScreen(this);
	        }
	        if (scene != null) {
	            scene.id = sceneId;
	        }
	        return scene;
	}

	public final void initGame() {
		pendingSceneId = 1;
	}

	public final void onUpdate() {
		 int previous = this.flags;
	        // pressedKeys is merged and then cleared, so a tap made between two frames counts for
	        // one frame. Against the previous bits, e.g. previous 0101 and now 0110: pressed 0010,
	        // released 0001, held 0100.
	        this.flags = (canvas.heldKeys | canvas.pressedKeys);
	        canvas.pressedKeys = 0;
	        pressedBits = (previous ^ this.flags) & ~previous;
	        releasedBits = (previous ^ this.flags) & previous;
	        heldBits = previous & this.flags;
	}

	public final void paintGame(Graphics gfx) {
		if(this.textTicker!=null) {
			TextTicker ticker=this.textTicker;
			Graphics g=gfx;
			TextTicker t=ticker;
			synchronized(ticker) {
				if(t.running) {
					g.drawImage(t.bgImage,0,0,0);
					// frameIndex grows one step per paint but never past scrollX, and the bar
					// width frameIndex*scale is capped at period.
					t.frameIndex++;
					if(t.frameIndex>t.scrollX) {
						t.frameIndex=t.scrollX;
					}
					int w=(int)((float)t.frameIndex*t.scale);
					if(w>=t.period) {
						w=t.period;
					}
					int r=(int)((float)t.canvas.getHeight()*0.8f);
					g.drawImage(t.fontImage,0,r,0);
					g.setColor(13395456);
					g.fillRect(t.offsetX,t.offsetY,w,t.offsetZ);
					t.drawText(g,0,false);
					t.drawText(g,1,false);
					t.drawText(g,2,false);
					t.drawText(g,3,false);
					t.drawText(g,4,false);
					t.drawText(g,5,false);
					t.drawText(g,6,false);
					t.drawText(g,7,false);
					ticker.notify();
				}
			}
		}
		else {
			super.paintGame(gfx);
		}

	}

	public final int getSceneCode(int b) {
		// Indices outside the table give 0, so an unmapped slot adds no key bits; valueTable must
		// already exist.
		int r=b+this.indexOffset;
		this.lastIndex=b;
		if(r>=0&&r<this.valueTable.length) {
			return this.valueTable[r];
		}
		return 0;
	}

	public final void onKeyPressed(int codeMax,int codeMin) {
		// codeMin lands on index 0: codeMin -7 and codeMax 5 give offset 7 and a 13-entry table.
		// Only the first call sizes the table; later calls change only the offset.
		this.indexOffset=-codeMin;
		if(this.valueTable==null) {
			this.valueTable=new int[(codeMax-codeMin)+1];
		}

	}

	public final void onPointerEvent(int key,int index,int extra) {
		int n=index;
		// Every key is stored, but only some key bits also record their index. slotLeft and
		// slotRight feed this class's touch handlers.
		this.valueTable[n+this.indexOffset]=key;
		switch(key) {
			case 1:
				slotLeft=n;
				return;
			case 2:
				slotRight=n;
				return;
			case 4:
				return;
			case 8:
				return;
			case 16:
				return;
			case 32:
				return;
			case 64:
				return;
			case 128:
				slotA=n;
				return;
			case 256:
				slotB=n;
				return;
			case 512:
				slotD=n;
				return;
			case 16384:
				return;
			case 65536:
				slotC=n;
				return;
			case 262144:
				slotE=n;
				break;
		}

	}

	public final void initAssets() {
		String path="/key.skc";
		InputStream rs;
		if((rs= this.getClass().getResourceAsStream(path))!=null) {
			DataInputStream dis = new DataInputStream(rs);
			try {
				// Layout: a 4-byte header, a record count, then records of an ignored int and a
				// key count. A record with a positive count adds the code range and that many
				// three-int entries. Java evaluates arguments left to right, so codeMax is read
				// before codeMin. In each entry, the third int becomes the index.
				dis.skip(4);
				int recordCount=dis.readInt();
				for(int i=0;i<recordCount;++i) {
					dis.readInt();
					int keyCount=dis.readInt();
					if (keyCount>0) {
						this.onKeyPressed(dis.readInt(),dis.readInt());
						for(int j=0;j<keyCount;++j) {
							int code=dis.readInt();
							int v=dis.readInt();
							this.onPointerEvent(code,dis.readInt(),v);
						}
					}
				}
				dis.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

	}

	public static void remapTextures(int[] textureDef,int[] remapTable,int[] pixelData) {
		// textureDef is read in groups of 6 ints. remapTable is read in rows of 7 from index 7, so
		// row 0 is skipped and size counts the rest. An entry whose slot 3 has its top bit set
		// holds a key in the low 31 bits. The first row whose first int equals the entry's slot 0
		// gives a pair count (slot 1) and a base pair index (slot 2) into pixelData.
		int cnt=textureDef.length/6;
		int i=0;
		int j=7;
		int size=remapTable.length/7-1;
		int idx1=0;
		int idx2=0;
		for(int k=0;k<cnt;++k) {
			int textureId=textureDef[i];
			if((textureDef[i+3]&0x80000000)!=0) {
				int key=textureDef[i+3]&2147483647;
				int p=0;
				while(p<size) {
					if(remapTable[j]!=textureId) {
						j+=7;
						++p;
						continue;
					}
					idx2=remapTable[j+2];
					int limit=remapTable[j+1]<<1;
					int pos=0;
					while(pos<limit) {
						// On a match, slot 3 becomes the pair index, slot 4 the signed high 16
						// bits and slot 5 the low 16 bits. Base 10, pos 4 and value 0xFFFF0001
						// give 12, -1 and 1. Only the first matching row is searched; no match
						// leaves the entry as it was.
						if(pixelData[(idx2<<1)+pos]==key) {
							int packed=pixelData[(idx2<<1)+pos+1];
							int low=packed&'\uffff';
							int high=(packed&-65536)>>16;
							textureDef[i+3]=idx2+(pos>>1);
							textureDef[i+4]=high;
							textureDef[i+5]=low;
							break;
						}
						pos+=2;
					}
					break;
				}
			}
			j=7;
			i+=6;
		}
	}

	public static void remapTexturesById(int textureId,int[] textureDef,int[] remapTable ,int[] pixelData) {
		// Same lookup as remapTextures, except every flagged entry is resolved against the row
		// matching the textureId argument.
		int count=textureDef.length/6;
		int offset=0;
		int group=7;
		int groupCount=remapTable.length/7-1;
		int base=0;
		int groupId=0;
		for(int n=0;n<count;++n) {
			if((textureDef[offset+3]&0x80000000)!=0) {
				int key=textureDef[offset+3]&2147483647;
				int g=0;
				while(g<groupCount) {
					if((groupId=remapTable[group])!=textureId) {
						group+=7;
						++g;
						continue;
					}
					base=remapTable[group+2];
					int limit=remapTable[group+1]<<1;
					int pos=0;
					while(pos<limit) {
						if(pixelData[(base<<1)+pos]==key) {
							int packed=pixelData[(base<<1)+pos+1];
							int low=packed&'\uffff';
							int high=(packed&-65536)>>16;
							textureDef[offset+3]=base+(pos>>1);
							textureDef[offset+4]=high;
							textureDef[offset+5]=low;
							break;
						}
						pos+=2;
					}
					break;
				}
			}
			group=7;
			offset+=6;
		}

	}

	public final void startProgress(int style,int barX,int barY,int arg4) {
		// Calls made while a ticker exists are ignored.
		if(this.textTicker==null) {
			this.textTicker=new TextTicker(this.canvas,this.period,style,barX,barY,arg4);
		}

	}

	public final void updateProgress(int cur,int max) {
		if(this.textTicker!=null) {
			TextTicker ticker=this.textTicker;
			int n=max;
			int v=cur;
			TextTicker t=ticker;
			// frameIndex is set to max, and the next paint clamps it to cur: cur 3 and max 10 give
			// 10, then 11, then 3.
			ticker.scrollX=v;
			t.scrollY=n;
			t.frameIndex=t.scrollY;
			t.canvas.repaint();
		}

	}

	public final void stopProgress() {
		if(this.textTicker!=null) {
			TextTicker ticker=this.textTicker;
			TextTicker t=ticker;
			synchronized(ticker) {
				// running is cleared under the same lock paintGame takes, so later paints draw
				// nothing from the freed images. notify wakes any thread waiting on the ticker.
				// Clearing the field afterwards returns painting to the scenes.
				t.running=false;
				t.timer.cancel();
				t.cancel();
				t.glyphTable=null;
				t.texts=null;
				t.fontImage=null;
				t.bgImage=null;
				t.timer=null;
				t.canvas=null;
				t.notify();
			}
			this.textTicker=null;
		}

	}

	public final void onReset() {
		this.saveData=SaveData.getInstance();
		this.hasProgress=this.saveData.controlsInverted;
		this.progressValue=this.saveData.seed;
	}

	public final void onDestroy() {
			// createScene gives id 4 to GameScene, which the cast relies on; this runs only at
			// priority 2 with flagZ unset.
			if(this.currentScene!=null&&this.currentScene.id==4&&this.currentScene.priority==2&&!flagZ) {
					GameScene s=(GameScene)this.currentScene;
					s.subPhase=7;
					s.timer=7;
					MatchHud.stage=2;
					if(this.saveData.musicOn) {
							s.soundPlayer.stop();
					}
					
			}

	}

	public final void onLoad() {
	       if(this.currentScene!=null&&this.currentScene.id==4&&this.currentScene.priority==2) {
					// Restarts GameScene.lastTickMillis from the clock under the same scene and
					// priority check as onDestroy.
					GameScene.lastTickMillis=System.currentTimeMillis();
			}

	}

	public final void onPointerPressed(int px,int py) {
	        // With the default bounds, a touch at (30, 300) is below 270 and left of 50, so the
	        // slotLeft key is held. Touches elsewhere do nothing.
	        if(py>this.lowerBound) {
				if(px<this.leftBound) {
						int k1=this.getSceneCode(slotLeft);
						this.canvas.heldKeys|=k1;
				}
				else if(px>this.rightBound) {
						int k2=this.getSceneCode(slotRight);
						this.canvas.heldKeys|=k2;
				}
	        }

	}

	public final void onPointerReleased(int px,int py) {
		if(py>this.lowerBound) {
			if (px<this.leftBound) {
				int k=this.getSceneCode(slotLeft);
				// The key moves to pressedKeys only if it was still held, and is then released.
				// onUpdate's merge keeps a quick tap visible for one frame.
				this.canvas.pressedKeys|=k&this.canvas.heldKeys;
				this.canvas.heldKeys&=~k;
			}
			else if(px>this.rightBound) {
				int k=this.getSceneCode(slotRight);
				this.canvas.pressedKeys|=k&this.canvas.heldKeys;
				this.canvas.heldKeys&=~k;
			}
		}
	}

	public final void onPointerDrag(int code,int extra1,int extra2) {
			switch (code) {
				case 1000:
					this.pendingValue=extra1;
					// extra1 picks one of six presets for the static sound and play flags; other
					// values change nothing.
					switch(this.pendingValue) {
						case 0:

							playable=false;
							soundOn=false;
							musicOn=false;
							vibrateOn=false;
							paused=false;
							muted=false;
							return;
						case 1:
							playable=true;
							muted=true;
							paused=true;
							vibrateOn=false;
							musicOn=true;
							soundOn=false;
							return;
						case 2:
							playable=true;
							soundOn=true;
							musicOn=true;
							vibrateOn=false;
							paused=false;
							muted=false;
							return;
						case 3:
							playable=true;
							muted=true;
							paused=false;
							musicOn=true;
							vibrateOn=false;
							soundOn=false;
							return;
						case 4:
							playable=true;
							soundOn=false;
							musicOn=true;
							vibrateOn=true;
							paused=false;
							muted=false;
							return;
						case 5:
							playable=true;
							soundOn=false;
							musicOn=true;
							vibrateOn=false;
							paused=false;
							muted=false;
					}

					return;
	            case 1001:
	                    this.pendingFlag=extra1;
	                    if(this.pendingFlag==0) {
	                            break;
	                    }

	                    return;
	            case 1002:
	                    this.leftBound=extra1;
	                    this.rightBound=extra2;
	                    return;
	            case 1003:
	                    this.lowerBound=extra2;
	                    return;
	            case 1004:
	                    timerA=extra1;
	                    timerB=extra2;
	                    return;
	            case 1005:
	                    // Codes 1005 to 1007 set their flag true only when extra1 is exactly 1.
	                    flagE=(extra1==1);
	                    return;
	            case 1006:
	                    flagF=(extra1==1);
	                    return;
	            case 1007:
	                    flagG=(extra1==1);
	            default:
	                    return;
	            }

	  
	}

	public final void onTick() {
		SaveData s=this.saveData;
		// Pending data is saved before the store is closed. A Throwable from closing is printed,
		// and recordId is cleared either way.
		s.saveIfDirty();

		try {
			s.store.closeRecordStore();
		} catch (Throwable e) {
			e.printStackTrace();
		}

		s.recordId=null;
	}
}
