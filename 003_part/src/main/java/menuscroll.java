/*
 * Scrolls a horizontal strip of text items endlessly across the applet; each item is drawn as a
 * filled box, and linked items highlight under the mouse, show their target in the status bar and
 * open when clicked. init reads applet parameters into parallel arrays indexed 1..num. run builds
 * two offscreen images and then loops: it shifts the strip by scroll_jump, draws a frame into
 * offimg2, copies it into offimg for paint, and sleeps sdly ms. The mouse handlers set shared
 * fields (inout, cx, arrok, ssp, yon, sola, saga, sdly) that the next frame reads, and npos
 * redraws at once when the "stop" mouse_over mode has paused scrolling. whb stays false until run
 * has made the buffers, and until then drawing and most handlers do nothing.
 */
import java.applet.Applet;
import java.awt.Color;
import java.awt.Event;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.net.URL;
import java.util.StringTokenizer;

/**
 * Implementing Runnable lets start hand this applet to a thread whose run method is the scroll and
 * draw loop.
 */
public class menuscroll extends Applet implements Runnable{ 
      /**
       * Created on the first start, and set back to null by stop and destroy so the next start
       * creates a new thread.
       */
      Thread runner;
      // var int no string
      int w,h,i,num,inout,X,crr,bi,cb,cx=-1,cy=-1,ssp,spacew,downtut,tutX,ce=1,tutce,scroll_delay,sdly,xspace,mdd,arrok;
      String bs="",mouse_over="stop",infostr="",border="";
  String rgmsg=" Unregistered Horizontal Menu Scroll Java applet. http://scrollmenu.example/";
      // array
      int[] dur;int ypos;String[] tx,links,stb,target_frame;
      // color
      Color nc,hlc,ncb,hlcb,bgc,borderc;
      // graphic constant
      Font nf;FontMetrics fmetrics;URL u;StringTokenizer st1;
  // Double Buffer Area
      Graphics offg,offg2;Image offimg,offimg2;
      // boolean
      boolean crs=false,csb=false,rg=false,whb=false;
      /**
       * Packed RGB values read in hexadecimal: arc is the normal arrow colour, harc the arrow
       * colour while the mouse is over that arrow square, and arbgc the fill of both squares.
       */
      int arci,harci,arbgi;
      Color arc,harc,arbgc;
      /**
       * Two triangles of three points each, index 0 for the left arrow and 1 for the right, built
       * in run from the applet size.
       */
      int[][] xPoints,yPoints;
      /**
       * yon 0 scrolls items leftwards (X decreases) and 1 rightwards; sola and saga are 1 while
       * the mouse is over the left or right arrow square.
       */
      String ft="";int fstyle,fsize,yon=0,sola=0,saga=0; 
      int recti,hrecti,tci,htci,scroll_jump;
 
  public void init() {
// w and h stay -1 until run reads the real size.
w=-1;h=-1;whb=false;mdd=0;
          yon=0;sola=0;saga=0;
  // fi parses these colour parameters in base 16, so a value such as "ff0000" gives 16711680.
  arci=fi("arrow_color",16,0);
  harci=fi("highlight_arrow_color",16,16777215);
  arbgi=fi("arrow_bgcolor",16,13421772);
  arc=new Color(arci);harc=new Color(harci);arbgc=new Color(arbgi);
  spacew=fi("space",10,5);
  border=getParameter("border");if (border==null) {border="no";}
  infostr=getParameter("info");if (infostr==null) {infostr="";}
mouse_over=getParameter("mouse_over");if (mouse_over==null) {mouse_over="normal";}
  bs=getParameter("xspace");if (bs==null) {bs="0";}
  // A missing xspace becomes "0" and so 0, while text that cannot be parsed gives 2.
  try {xspace=Integer.parseInt(bs, 10);}catch (Exception ex){xspace=2;}
 scroll_jump=fi("scroll_jump",10,1);
  // sdly is the sleep that is actually used, and it is halved while the mouse is over an arrow
  // square.
  scroll_delay=fi("scroll_delay",10,16);sdly=scroll_delay;  
  bgc=new Color(fi("bgcolor",16,0));
  borderc=new Color(fi("border_color",16,0));
      // registration
      String parameter=getParameter("regcode");
  if (parameter!=null) {
       if ((parameter.equals("REGCODE_PLACEHOLDER_1"))||(parameter.equals("REGCODE_PLACEHOLDER_2"))) {rg=true;}
  }
  // Counts text1, text2, ... up to the first missing or empty one; with text1..text3 set, i
  // reaches 4 and is stepped back to 3, and with no text1 the count is 0.
  i=1;while (true) {
   bs=getParameter("text"+i);
   if (bs==null) {i=i-1;if (i<0) {i=0;}break;}
   if (bs.equals("")) {i=i-1;if (i<0) {i=0;}break;}
   i=i+1;
  }
  num=i; // text array size
  // Every array has num+1 slots so items can use indexes 1..num; slot 0 is not filled here.
  tx=new String[num+1];
  links=new String[num+1];
  stb=new String[num+1];
  dur=new int[num+1];
  target_frame=new String[num+1];
  ft=getParameter("font_type");if (ft==null) {ft="Arial";}
  fstyle=fi("font_style",10,0);
  fsize=fi("font_size",10,12); 
      nf=new Font(ft,fstyle,fsize);
      fmetrics=getFontMetrics(nf);  
      // Baseline for drawString; the default puts it at the bottom edge of the applet.
      ypos=fi("yposition",10,size().height);
  // renk
  recti=fi("rect_color",16,16777215);
  hrecti=fi("highlight_rect_color",16,12303291);
  tci=fi("text_color",16,0);
  htci=fi("highlight_text_color",16,0);
  nc=new Color(tci);
  hlc=new Color(htci);
  ncb=new Color(recti);
  hlcb=new Color(hrecti);
      // An item keeps its own text only when the info parameter matches one exact string;
      // otherwise every item shows an error text.
      for (i=1;i<=num;i++) {
   // text)
   if (infostr.equals("Applet by Jane Roe,scrollmenu.example")) 
         {tx[i]=getParameter("text"+i);}else {tx[i]="info parameter error!";}
   // link)
   links[i]=getParameter("link"+i);
   // dur[i] is 1 only for a link that is not blank, and items with 0 never highlight or navigate.
   if (links[i]==null) {dur[i]=0;}else {dur[i]=1;
       if (links[i].trim().equals("")) {dur[i]=0;}
   }
   // Target Frame)
   if (dur[i]==0) {stb[i]="";}else {
       target_frame[i]=getParameter("target_frame"+i);
       if (target_frame[i]==null) {target_frame[i]="_self";}
       else if (target_frame[i].trim().equals("")) {target_frame[i]="_self";}
       if (links[i].startsWith("http://") || links[i].startsWith("https://")) {stb[i]=links[i];}else {
              stb[i]=getCodeBase()+links[i];
       }
      }// else
      }// for
     }// init
    

/**
 * Returns the named parameter parsed in the given radix, or the default when it is missing or does
 * not parse; for example "ff" in base 16 gives 255, while "zz" gives default1.
 */
public int fi(String ss1,int base1,int default1) {
  // int parameter)
  int respfi=0;
  String x=getParameter(ss1);
  if (x==null) {respfi=default1;}else {
      try {
                respfi=Integer.parseInt(x, base1);
      }catch (Exception ex){
                 respfi=default1;
      }
  }
  return respfi;
}
//
public void update(Graphics g){if (whb) {paint(g);}}
//
public void paint(Graphics offg){
     // offimg always holds the last finished frame, so paint only copies it and update calls paint
     // without clearing first.
     if (whb) {
              offg.drawImage(offimg, 0, 0, this);
     }
}
// npos(), which draws from the event thread, and the frames of run() take turns on this applet
public synchronized void npos() {
  if (whb) {
    offg2.setColor(bgc);
    offg2.fillRect(0,0,w,h);
    // Drawing starts at X, which the scroll loop keeps at or left of 0, with item crr; crs is
    // reset so each frame finds the hovered item again.
    bi=X;cb=crr;crs=false;
    while (true) {
      offg2.setFont(nf);
      if ((arrok==0) && (inout==1)) {
          // Hover tests against the item's box, which is stringWidth plus spacew on each side, and
          // only while the mouse is inside the applet (inout 1) and off the arrows (arrok 0).
          if ((cx>=bi) && (cx<=bi+spacew+spacew+fmetrics.stringWidth(tx[cb]))) {
            if (dur[cb]==1) { 
              offg2.setColor(hlcb);
              offg2.fillRect(bi,0,fmetrics.stringWidth(tx[cb])+2*spacew,h);
              offg2.setColor(hlc);crs=true;ce=cb;
            }else {
              offg2.setColor(ncb);
              offg2.fillRect(bi,0,fmetrics.stringWidth(tx[cb])+2*spacew,h);
              offg2.setColor(nc);
            }
          }else {
            offg2.setColor(ncb);
            offg2.fillRect(bi,0,fmetrics.stringWidth(tx[cb])+2*spacew,h);
            offg2.setColor(nc);
          }
      }else {
        offg2.setColor(ncb);
        offg2.fillRect(bi,0,fmetrics.stringWidth(tx[cb])+2*spacew,h);
        offg2.setColor(nc);
      }
      offg2.drawString(tx[cb],bi+spacew,ypos);
      // Moves to the next box plus the xspace gap; with stringWidth 40, spacew 5 and xspace 2 the
      // next box starts 52 pixels later.
      bi=bi+fmetrics.stringWidth(tx[cb])+xspace+spacew+spacew;
      // Items repeat, with cb wrapping from num back to 1, until a box would start at or past the
      // right edge.
      if (bi>=w) {break;}// while break
      cb++;if (cb>num) {cb=1;}
    }//while 
       // Cursor and status change only when hover turns on or off, or moves to a different item,
       // using csb and tutce from the previous frame.
       if ((crs==true) && ((csb==false) || (tutce!=ce) )) {
         ((Frame)this.getParent()).setCursor(Frame.HAND_CURSOR);
         showStatus(stb[ce]);
         csb=true;
       }
       if ((crs==false) && ((csb==true) || (tutce!=ce) )) {
         ((Frame)this.getParent()).setCursor(Frame.DEFAULT_CURSOR);
             showStatus("");
             csb=false;
       }
      // mouseUp reads tutce to decide which link to open.
      tutce=ce;// Link Rollover prevent
      offg2.setColor(arbgc);
      // The h-by-h arrow squares at each end are drawn over the items.
      offg2.fillRect(1,1,h-2,h-2);offg2.fillRect(w-h+1,1,h-2,h-2);
     offg2.setColor(borderc);offg2.drawRect(0,0,h-1,h-1);offg2.drawRect(w-h,0,h-1,h-1);
       offg2.setColor(arc);
       offg2.fillPolygon(xPoints[0],yPoints[0],3);
       offg2.fillPolygon(xPoints[1],yPoints[1],3);
      if (border.equals("yes")) {
        offg2.setColor(borderc);
        offg2.drawRect(0,0,w-1,h-1);
      }
      // This version draws both arrows in arc and flat squares, whatever sola and saga hold.
      offg.drawImage(offimg2,0,0,null);
      repaint();
      
  }//whb
}//npos  
   
public boolean mouseDown(Event e, int x, int y) {
  // Marks that a press happened inside the applet and records the press position for the distance
  // test in mouseUp.
  mdd=1;
  downtut=x;tutX=X;
  return true;
}

public boolean mouseUp(Event e, int x, int y) {
  if (whb) {
     // Outside "stop" mode a release sets ssp to 0, so scrolling runs.
     if (!mouse_over.equals("stop")){ssp=0;}
        // Navigation needs the last hovered item to have a link and the pointer to still be over
        // it (crs) in the latest frame.
        if (dur[tutce]!=0) {
            if (crs==true) {
              if ((mdd==1) || (Math.abs(x-downtut)<20) ) {
               mdd=0;
                try {
           // Other links are resolved against the applet's code base, and the page opens in the
           // item's target frame, which defaults to "_self".
           if (links[tutce].startsWith("http://")) {
               u=new URL(links[tutce]);
     }else {
     u=new URL(getCodeBase(),links[tutce]);
            }
                }catch (Exception ex){return true;}
                getAppletContext().showDocument(u,target_frame[tutce]);
    } 
                mdd=0; 
       }else {mdd=0;}
       }else {mdd=0;}
      }//whb
  return true;
}// mouseUp  
 
public boolean mouseMove(Event e, int x, int y) {
  if (whb) {
        // cx and cy are kept for the hover test of the next frame.
        inout=1;cx=x;cy=y;
        // In "stop" mode scrolling is paused, so the highlight is redrawn here instead of waiting
        // for a frame.
        if (mouse_over.equals("stop")){ npos(); }
        // The left square, 0 <= x < h, sets yon 0 and halves the delay (16 becomes 8 ms); ssp 0
        // keeps scrolling running even in "stop" mode.
        if ((x>=0) && (x<h)) {
               sdly=scroll_delay/2;
               ssp=0;yon=0;
               arrok=1;sola=1;saga=0;
               return true;
        }else if ((x>=w-h) && (x<w)) {
             sdly=scroll_delay/2;
             ssp=0;yon=1;
             arrok=1;sola=0;saga=1;
             return true;
        }else {
             // Over the items the full delay returns; "stop" mode pauses scrolling, other modes
             // keep it running, and yon keeps the direction set by the last arrow.
             sdly=scroll_delay;ssp=1;
   if (mouse_over.equals("stop")){ssp=1;}else {ssp=0;}
           arrok=0;sola=0;saga=0;
    }
     } //whb
     return true;
}// mouseMove
 
public boolean mouseEnter(Event e, int x, int y) {
  if (whb) {
        // Both branches set the same values, so entering pauses scrolling and disables hover until
        // mouseMove decides.
        if (mouse_over.equals("stop")) { ssp=1;arrok=1;}else {ssp=1;arrok=1;}
        inout=1;  
        repaint();  
    }// whb
   return true;
}

public boolean mouseExit(Event e, int x, int y) {
  if (whb) {
      // Restores the full delay, and cx of -1 ensures that no item passes the hover test.
      sdly=scroll_delay;
            if (mouse_over.equals("stop")){ssp=0;}
   inout=0;arrok=0;sola=0;saga=0;cx=-1;cy=-1;
 // The status text depends on rg, which init sets only for an accepted regcode.
 if (rg==false) {
  showStatus(""+rgmsg+"");
         }else {
  showStatus("");
 }
       ((Frame)this.getParent()).setCursor(Frame.DEFAULT_CURSOR);
              repaint();
  }// whb
  return true;
}
// --------------------------------START--------------------------------- 
public void start() {
    // Only the first start creates the thread; later starts resume the existing one.
    if (runner==null) {
             runner=new Thread(this);
             runner.start();
    }else {
    runner.resume();
    }
}
// ----------------------------------STOP-------------------------------- 
public void stop() {if (runner!=null) {runner.stop();runner=null;}}
 
public void destroy(){runner=null;} 
  
public void run(){
   
      // The size is read once after show, and the buffers and arrows keep it.
      show();w=size().width;h=size().height;
     
      // Buffers and arrow shapes are built only once, since whb stays true afterwards.
      if (whb==false){
  // With h 24, arx is 4 and the left arrow is (16,8),(8,12),(16,16), which points left; the right
  // arrow mirrors it at w-16 and w-8.
  int arx=h/6;
      xPoints=new int[2][3];yPoints=new int[2][3];
      xPoints[0][0]=4*arx;xPoints[0][1]=2*arx;xPoints[0][2]=4*arx;
      yPoints[0][0]=2*arx;yPoints[0][1]=3*arx;yPoints[0][2]=h-2*arx;
        
      xPoints[1][0]=w-4*arx;xPoints[1][1]=w-2*arx;xPoints[1][2]=w-4*arx;
      yPoints[1][0]=2*arx;yPoints[1][1]=3*arx;yPoints[1][2]=h-2*arx;
         // Image
         offimg=createImage(w,h);
         offg=offimg.getGraphics();offg.clipRect(0,0,w,h);
         offimg2=createImage(w,h);
         offg2=offimg2.getGraphics();offg2.clipRect(0,0,w,h);
         System.gc();
     } 
        // X starts at h, so the first frame finds X > 0 and steps back one item (crr 1 becomes
        // num) to fill the left edge.
        whb=true;X=h;crr=1;
  
        while (true) {
       // While ssp is 1 nothing is drawn, but the loop still sleeps below.
       if (ssp!=1){ synchronized (this) {
               // kaydýrma
             if (yon==0) {X=X-scroll_jump;}else {X=X+scroll_jump;}
                   // When the leftmost item has scrolled fully off the left, X moves right by its
                   // box and gap, and crr moves to the next item, wrapping from num to 1.
                   if ((X+fmetrics.stringWidth(tx[crr]+""+spacew+""+spacew)) <=0) {
                     X=X+fmetrics.stringWidth(tx[crr])+xspace+spacew+spacew;crr=crr+1;
                     if (crr>num) {crr=1;}
                   }
                   // Scrolling right can leave a gap at the left, so the item before crr is added
                   // there: crr wraps from 1 to num and X moves left by that box and gap.
                   if (X>0) {
                     crr=crr-1;
                     if (crr==0) {crr=num;}
                     X=X-spacew-spacew-fmetrics.stringWidth(tx[crr])-xspace;
                   }
                // kaydýrma 
                   offg2.setColor(bgc);
                   offg2.fillRect(0,0,w,h);
                   bi=X;cb=crr;crs=false;
                   while (true) {
                      offg2.setFont(nf);
                      if ((arrok==0) && (inout==1)) {
                         if ((cx>=bi) && (cx<=bi+spacew+spacew+fmetrics.stringWidth(tx[cb]))) {
                             if (dur[cb]==1) { 
                                 offg2.setColor(hlcb);
                                 offg2.fillRect(bi,0,fmetrics.stringWidth(tx[cb])+spacew+spacew,h);
                                 offg2.setColor(hlc);crs=true;ce=cb;
                             }else {
                                 offg2.setColor(ncb);
                                 offg2.fillRect(bi,0,fmetrics.stringWidth(tx[cb])+spacew+spacew,h);
                                 offg2.setColor(nc);
                             }
                         }else {
                              offg2.setColor(ncb);
                              offg2.fillRect(bi,0,fmetrics.stringWidth(tx[cb])+spacew+spacew,h);
                              offg2.setColor(nc);
                         }
                      }else {
                            offg2.setColor(ncb);
                            offg2.fillRect(bi,0,fmetrics.stringWidth(tx[cb])+spacew+spacew,h);
                            offg2.setColor(nc);
                      }       
                   offg2.drawString(tx[cb],bi+spacew,ypos);
                   bi=bi+fmetrics.stringWidth(tx[cb])+xspace+spacew+spacew;
                   if (bi>=w) {break;}// while break
                   cb++;if (cb>num) {cb=1;}
                   }//while 
           if ((crs==true) && ((csb==false) || (tutce!=ce) )) {
             ((Frame)this.getParent()).setCursor(Frame.HAND_CURSOR);
             showStatus(stb[ce]);
             csb=true;    
           }
           if ((crs==false) && ((csb==true) || (tutce!=ce) )) {
             ((Frame)this.getParent()).setCursor(Frame.DEFAULT_CURSOR);
             if (rg==false) {
              showStatus(""+rgmsg+"");
             }else {
              showStatus("");
             }
             csb=false;  
           }
          tutce=ce;// Link Rollover prevent
          // Here the arrow squares are raised 3D boxes, and their arrows take harc while sola or
          // saga marks them.
          offg2.setColor(arbgc);offg2.fill3DRect(1,1,h-2,h-2,true);offg2.fill3DRect(w-h+1,1,h-2,h-2,true);
          offg2.setColor(borderc);offg2.drawRect(0,0,h-1,h-1);offg2.drawRect(w-h,0,h-1,h-1);
            if (sola==1) {
              offg2.setColor(harc); 
            }else {
              offg2.setColor(arc);
            }
            offg2.fillPolygon(xPoints[0],yPoints[0],3);
            if (saga==1) {
              offg2.setColor(harc); 
            }else {
              offg2.setColor(arc);
            }
            offg2.fillPolygon(xPoints[1],yPoints[1],3);
            
            if (border.equals("yes")) {
               offg2.setColor(borderc);
               offg2.drawRect(0,0,w-1,h-1);
            }
            offg.drawImage(offimg2,0,0,null);
            repaint();
        }}// ssp!=1
           // also wait while paused, so the thread does not spin
           try{
              // The loop sleeps sdly ms whether or not a frame was drawn, and an interrupt is
              // ignored.
              Thread.sleep(sdly);
            }catch (InterruptedException e){}
        }// while
     }//run

}
