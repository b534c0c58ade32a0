/*
 * Base class for scenes. Subclasses supply tick, drawing and transition hooks, and may override
 * accept and readRecord to receive records that loadResource parses from a sectioned binary
 * resource. enterState resets timer and passes its argument to onTick. Before that, it calls
 * nextAction when repeat is set and timer is nonzero.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;

public abstract class Screen {
        public int id;
        public byte priority;
        public boolean visible;
        public boolean active;
        public boolean repeat;
        public byte layer;
        public int timer;
        public int counter;
        public Object data;
        public GameLoop parent;
        public boolean dirty;

        public Screen(GameLoop parent) {
                this.id = 0;
                this.priority = 1;
                this.visible = true;
                this.active = true;
                this.repeat = true;
                this.layer = 1;
                this.timer = 0;
                this.counter = 0;
                this.data = null;
                this.parent = null;
                this.parent=parent;
                dirty=false;
        }

        public abstract void tick();
        public abstract void onStart();
        public abstract void onTick(int arg);

        public abstract void draw(Graphics g) ;
        public abstract int nextAction() ;


        public void enterState(int arg) {
				if(this.repeat&&this.timer!=0) {
						this.nextAction();
				}

				this.timer=0;
				this.onTick(arg);
        }

        /**
         * Name entries, each an int and a UTF string, are read and discarded. Each group then
         * gives an ignored int and a record count and calls accept with that count. Every record's
         * int and two shorts go to readRecord, whether accept returned true or false.
         */
        private void readSection(int sectionId,DataInputStream in) throws IOException{
				int recordCount;
				int nameCount=in.readInt();
				in.readInt();
				int groupCount=in.readInt();
				in.readInt();
				int index=0;
                while(index<nameCount) {
						in.readInt();
						in.readUTF();
                        Object entry=null;
						++index;
                }

				for(index=0;index<groupCount;++index) {
						in.readInt();
						recordCount=in.readInt();
						this.accept(sectionId,recordCount);
                       for(int a=0;a<recordCount;++a){
						int value=in.readInt();
						this.readRecord(sectionId,value,in.readShort(),in.readShort());
						}
                }
        }

        public final void loadResource(String path,int sectionId) {
       	 InputStream resource;
       	   if((resource=this.getClass().getResourceAsStream(path))==null) {
             return;
       	   }

       	   DataInputStream in=new DataInputStream(resource);
       	   try {
       		   // Layout: a 4-byte header, a section count, then sections led by an id and a byte
       		   // length. Other ids are skipped by that length. A matching section is parsed field
       		   // by field, so the next header is found only if readSection reads exactly that many
       		   // bytes. A missing resource returns without calling any hook.
       		   in.skip(4);
               int sectionCount=in.readInt();
               int index=0;
               while(index<sectionCount) {
                   int id=in.readInt();
                   int length=in.readInt();
                   if(id==sectionId) {
                	   this.readSection(id,in);
                   }
                   else {
                       in.skipBytes(length);
                   }

                   ++index;
               }

               in.close();
           	   }
       	   catch(IOException e) {
           e.printStackTrace();
       	   }
        }

        public boolean accept(int sectionId,int count) {
                return true;
        }

        public void readRecord(int sectionId,int value,short x,short y) {
        }
}
