/*
 * Full-screen help screen: the constructor wraps a fixed text into lines, and paint shows a window
 * of them with a title bar, a scrollbar and a Back control. It also draws the top and bottom ads
 * inside bands set by sliderTop and sliderBottom. Touch and key input either scroll the text or
 * highlight and click an ad. When the canvas becomes visible, showNotify starts a one-second timer
 * whose onTick counts toward an ad refresh and repaints, and hideNotify stops it. The back key, or
 * a touch released after pressing the Back area, rebuilds the MainCanvas menu and shows it. Paint
 * draws a rotate-back message instead when the screen is wider than 250 and Ads.duc() equals
 * "J205".
 */
package app;

import java.util.Timer;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.Ads;

public final class VuvuzelaCanvas extends Canvas
{

  private Timer refreshTimer;
  private int tick = 0;
  private TextLayout wrapper;
  private int listTop = 30;
  private int textX = 3;
  private int listY = listTop + 10;

  /**
   * Starts on the bottom visible row; scrolling moves it together with firstLine, so it always
   * equals firstLine + visibleLines - 1.
   */
  private int selectedLine;
  private Vector lines;

  private int lineCount;
  private int visibleLines;

  /**
   * Number of steps firstLine can move past 0; zero or less means all lines fit and no scrollbar
   * is drawn.
   */
  private int scrollRange;
  private int firstLine;

  private MainCanvas display; 
  private VMidlet midlet;
  private Image backgroundImage;

  private static Font font;

  /**
   * -10 marks that no touch is in progress; it lies outside the Back area, so the hit test in
   * paint fails.
   */
  private int pointerX = -10;
  private int pointerY = -10;

  /**
   * Set by paint when the pointer is inside the Back button, then read by pointerReleased.
   */
  private boolean backPressed = false;
  private String helpText = "    \n Annoy your friends with most infamous sound of Vuvuzela.  \n * Change the background by clicking the 'Background' button.  \n * Drag the sound bar to increase or decrease the volume level in Touch Phones  \n * Sound can also be adjusted by Left and Right buttons in Non-Touch phones.  \n * We can use 2,4,6,8 Navigation key and 5 Selection key in Non-Touch phones.                                                                                                                                                                                                                       ";
           
  private int lineMargin = 40;
  private int bottomBarHeight = 30;// height of the top and bottom bars
  
  private boolean touchActive = false; // is touchscreen currently active?
  
  /**
   * Top and bottom limits of the ad bands, both -10 until the constructor sets them.
   */
  private int sliderTop=-10;
  private int sliderBottom = -10;
  // colors of the back button in normal and pressed state
  private int normalColor = 0xA2B1F6;
  private int pressedColor = 0x5067CE;
  public VuvuzelaCanvas(VMidlet midlet, MainCanvas display, boolean nokianseries)
  {       
    this.midlet = midlet;
    this.display = display;
    // Chooses between the drawn Back button and a plain label, and stops showNotify from
    // preselecting the top ad.
    this.touchActive = hasPointerEvents();
    setFullScreenMode(true);
    font = Font.getFont(Font.FACE_MONOSPACE,Font.STYLE_PLAIN,Font.SIZE_SMALL);
    wrapper = new TextLayout();
    // Wraps 10 pixels narrower than the screen so text clears the scrollbar at the right edge.
    wrapper.layout(helpText, getWidth() - 10, font);
    lines =  wrapper.getLines();
    updateLayout();
    backgroundImage=display.buttonBackground;
    // scale the background to the area above the bottom bar
    backgroundImage = AnimationScreen.scaleImage(display.buttonBackground, this.getWidth(), this.getHeight()-bottomBarHeight);
    // Slider range runs from the top of the screen down to the bottom bar; paint hands it to the ads
    // each frame.
    sliderTop = 0;
    sliderBottom = this.getHeight()-bottomBarHeight;
     
  } 

   /**
    * Run by the timer. tick counts up to Ads.refreshSeconds(), then Ads.requestAds() is called
    * and the count restarts.
    */
   public final void onTick()
   {
    
      tick++;
      if(tick==Ads.refreshSeconds())
      {
        Ads.requestAds();
        tick=0;
      }
    repaint();
    serviceRepaints();
  }
   /**
    * Example: height 320 with a 13-pixel font gives (320-60)/15 = 17 visible lines; 25 wrapped
    * lines then give scrollRange 8 and selectedLine 16.
    */
   private void updateLayout() {
    lineCount = lines.size();

    listY = lineMargin + 10;
    visibleLines = (getHeight() - 2 * bottomBarHeight)/(font.getHeight() + 2);
    selectedLine = visibleLines - 1;
    scrollRange = lineCount - visibleLines;
    firstLine = 0;
  }

  /**
   * Rewraps at the new width and resets the view to the top.
   */
  public final void sizeChanged(int width, int height){
    wrapper.layout(helpText, getWidth() - 10, font);
    lines =  wrapper.getLines();
    updateLayout();
    repaint();
  }

  public final void paint(Graphics g)
  {
    
    if(getWidth()<=250 || !Ads.duc().equals("J205"))// landscape view is not supported on the J205 platform
    {
      g.setColor(0xFFFFFF);
      g.fillRect(0, 0, getWidth(), getHeight());
      // The logo sits under the background and stays visible only if no background image was
      // loaded.
      g.drawImage(display.appLogo, getWidth()/2, getHeight()/2, Graphics.HCENTER | Graphics.VCENTER);
      if(backgroundImage !=null)
    {
     
      g.drawImage(backgroundImage,  getWidth()/2, getHeight()/2, Graphics.HCENTER | Graphics.VCENTER);
    } 
     
      
    g.setFont(font);

    // draw top bar 
    g.setColor(0x000000);
    g.fillRect(getWidth()/4, 2, getWidth()/2, bottomBarHeight);
    g.setColor(0xFFFFFF);
    g.fillRect(getWidth()/4 + 2, 4, getWidth()/2 - 4, bottomBarHeight- 4);
    g.setColor(0x000000);
    g.drawString("Help", getWidth()/2 - font.stringWidth("Help")/2, bottomBarHeight/2 - font.getHeight() / 2, Graphics.LEFT | Graphics.TOP); 

    // draw lines

    textX = 3;
    listY = bottomBarHeight + 10;

    String s = null;
    // Text shorter than the window draws only lineCount rows.
    int len = Math.min(visibleLines, lineCount);
    int start = firstLine;
    
    // draw scrollbar
    if (scrollRange > 0){
      // The bar is split into scrollRange+1 chunks and the thumb sits at chunk firstLine. With 17
      // rows of 15 px (255) and range 8, chunks are 28 with remainder 3, so firstLine 8 puts the
      // thumb at listY+224, 31 tall, ending at 255.
      int scrollbarHeight = visibleLines * (font.getHeight() + 2);
      int chunkHeight = scrollbarHeight/(scrollRange + 1);
      int remainder   = scrollbarHeight%(scrollRange + 1);
      g.setColor(0xD8DDF9);
      g.fillRect(getWidth() - 4 - 3, listY , 4, scrollbarHeight);
      g.setColor(0xD2D2D2);
      g.drawRect(getWidth() - 4 - 3 , listY , 4, scrollbarHeight);
      g.setColor(0x000000);
      g.fillRect(getWidth() - 4 - 3, listY + start * chunkHeight, 4, chunkHeight + remainder);
    }
    g.setColor(0x000000);
    for (int i = 0; i < len; ++i){  
      // Reads lines firstLine..firstLine+len-1, which stay in bounds because firstLine is kept
      // within 0..scrollRange.
      s = (String)lines.elementAt(start);

      g.setColor(0x000000);
      g.drawString(s, textX, listY, Graphics.LEFT | Graphics.TOP);
      // advance y
      listY +=  font.getHeight() + 2;
      ++start;
    }

    String text = "Back";
    
    if (text.length() > 0){
      g.setColor(0xFFFFFF);
      if(touchActive == true){
        // handle drawing of the back button
        if(pointerX > getWidth()/2 && pointerX < getWidth()  && pointerY > getHeight() - bottomBarHeight && pointerY < getHeight()){
          backPressed = true;
          g.setColor(pressedColor);
          g.fillRoundRect(getWidth()/2, getHeight() - bottomBarHeight, getWidth()/2, bottomBarHeight, 10, 10);
          g.setColor(0x000000);
          g.drawString(text, getWidth()* 3/4, getHeight() - bottomBarHeight/2 - font.getHeight() / 2, Graphics.TOP | Graphics.HCENTER);
        } else {
          g.setColor(normalColor);
          g.fillRoundRect(getWidth()/2, getHeight() - bottomBarHeight, getWidth()/2, bottomBarHeight, 10, 10);
          g.setColor(0x000000);
          g.drawString(text, getWidth()* 3/4, getHeight() - bottomBarHeight/2 - font.getHeight()/2, Graphics.TOP | Graphics.HCENTER);
        }
      } else {
        g.setColor(0xffffff);
        // Without touch, Back is only a label; the -7 key performs it.
        g.drawString(text, getWidth(), getHeight(), Graphics.RIGHT | Graphics.BOTTOM);
      }
    }
    } // if
    else 
    {
      
      g.setFont(font);
      g.setColor(0);
      g.fillRect(0, 0, getWidth(), getHeight());
      g.setColor(0xffffff);
      g.drawString("Landscape view ",getWidth()/2, getHeight()/2 - font.getHeight(), Graphics.HCENTER|Graphics.BASELINE);
      g.drawString(" is not supported.",getWidth()/2, getHeight()/2, Graphics.HCENTER|Graphics.BASELINE);
      g.drawString("Please switch back",getWidth()/2, getHeight()/2+font.getHeight(), Graphics.HCENTER|Graphics.BASELINE);
      g.drawString("to Portrait view.",getWidth()/2, getHeight()/2 +2*font.getHeight(), Graphics.HCENTER|Graphics.BASELINE);
         
    }
 
       if(Ads.isEnabled())
       {
            if(Ads.isEnabled())
            {
          // Ads are capped at 35 pixels high before being placed against the slider bounds.
          if(Ads.topAdHeight()>35)
        {
          Ads.scaleTopAd(Ads.topAdWidth(),35);
        }
        if(Ads.bottomAdHeight()>35)
        {
          Ads.scaleBottomAd(Ads.bottomAdWidth(),35);
        }
          	}
				
        Ads.setAdPositions(getWidth(), getHeight(), sliderTop,sliderBottom);
        Ads.drawTopAd(g);
        Ads.drawBottomAd(g);
			}
    
    
    }

 
  /**
   * Past the bottom row each step advances firstLine too, and it stops at lineCount-1, where
   * firstLine equals scrollRange.
   */
  private void scrollDown(){
    if (lineCount > visibleLines){
      if(selectedLine == lineCount-1){
        selectedLine = lineCount-1;
        return;
      }
      ++selectedLine;
      if(selectedLine >= firstLine + visibleLines) {
        ++firstLine;
      }
    }
  }

  /**
   * Reverse of scrollDown: both indices drop together until selectedLine reaches visibleLines-1,
   * which means firstLine is 0.
   */
  private void scrollUp(){
    if (lineCount > visibleLines){
      if(selectedLine == visibleLines-1){
        selectedLine = visibleLines-1;
        return;
      }
      --selectedLine;
      if(selectedLine <  firstLine + visibleLines) {
        --firstLine;
      }
    }
  }
/**
 * Compares against the press position only, so each drag event above dragStartY scrolls one line
 * down and each one below scrolls up; drags are ignored while an ad is highlighted.
 */
public final void pointerDragged(int x, int y) 
   { 
       if(Ads.isEnabled())
        {
          if(Ads.isTopHighlight() || Ads.isBottomHighlight())
          {
            
          }
          else if(dragStartY > y){
              scrollDown();
            } else {
              scrollUp();
            }
          
        }
        else if(dragStartY > y){
              scrollDown();
            } else {
              scrollUp();
            }
      repaint();
    }

   private int dragStartY;


  public final void pointerReleased(int x, int y){
    // Depends on the last paint having seen the pointer over Back.
    if(backPressed){
      display.createMenu();
      midlet.showScreen(display);
    }
   
    if(Ads.isEnabled())
       {
           
         // A release inside a band clicks whatever highlight pointerPressed set; the strict bounds
         // exclude edge pixels.
         if (x > 0 && x < getWidth() && y > sliderTop && y < sliderTop+Ads.topAdHeight()) {
            
           activateSlider();
         }
         else  if (x > 0 && x < getWidth() && y > sliderBottom-Ads.bottomAdHeight() && y < sliderBottom) {
            
           activateSlider();
          }
       }
     pointerX = -10;
     pointerY = -10;
    // Clearing highlights after every release keeps later drags scrolling the text.
    if (Ads.isEnabled()) {

      Ads.setTopHighlight(false);
      Ads.setBottomHighlight(false);

    }
    backPressed = false;
    repaint();
  }
  
  /**
   * Clicks only an ad that is both highlighted and ready; the two checks are independent of each
   * other.
   */
  private static void activateSlider() 
   {
     
            if (Ads.isEnabled()) {
        
                if (Ads.isEnabled() && Ads.isTopHighlight()) {
                    
                     if (Ads.isTopAdReady()) {
                                             
                            Ads.clickTopAd();
                    }
                }
                if (Ads.isEnabled() && Ads.isBottomAdReady()) {
                    
                    if (Ads.isBottomHighlight()) {
                        
                        Ads.clickBottomAd();
                    }
                }
            }
    }
  /**
   * The top slider band spans Ads.topAdHeight() pixels below sliderTop; the bottom band spans Ads.bottomAdHeight() pixels
   * above sliderBottom.
   */
  public final void pointerPressed(int x, int y) {
    
    // Saved for pointerDragged to judge drag direction.
    dragStartY = y;
    if(Ads.isEnabled())
       {
        if (x > 0 && x < getWidth() && y > sliderTop && y < sliderTop+Ads.topAdHeight()) {
            
            Ads.setTopHighlight(true);
            Ads.setBottomHighlight(false);
          } else if (x > 0 && x < getWidth() && y > sliderBottom-Ads.bottomAdHeight() && y < sliderBottom) {
            Ads.setTopHighlight(false);
            Ads.setBottomHighlight(true);
        }
        
       } // if
   
    pointerX = x;
    pointerY = y;
    repaint();
  }

   
  protected final void keyPressed(int keyCode){
    switch(keyCode){
      case KEY_NUM2:
      case -1:
      {
         if(Ads.isEnabled())
          {
            // Up also highlights the top ad while still scrolling the text.
            Ads.setTopHighlight(true);
             Ads.setBottomHighlight(false);

          }
            scrollUp();

           
         
        break;
      }
      case -5:
      case KEY_NUM5:
      {
          activateSlider();
          
          break;
      }
      case -7:
      {
         // Highlights are cleared so the menu does not open with an ad selected.
         if(Ads.isEnabled()){
            Ads.setTopHighlight(false);
            Ads.setBottomHighlight(false);
          }
        display.createMenu();
        midlet.showScreen(display);

        break;
      }
      case KEY_NUM8:
      case -2:
      {
          if(Ads.isEnabled()){
            Ads.setTopHighlight(false);
            Ads.setBottomHighlight(true);
          }
            
            scrollDown();
        
        break;
      }
    }
    repaint();
  }

  protected final void showNotify()
  {
    if (refreshTimer == null)
    {
      refreshTimer = new Timer();  
      // First tick after 100 ms, then one per second, which is the unit onTick counts against
      // Ads.refreshSeconds().
      refreshTimer.schedule(new CanvasTickTask(this), 100L, 1000L);
    }
    
    if(Ads.isEnabled() && !touchActive)
    {
       // Without touch, the top ad starts highlighted so the select key has a target.
       Ads.setTopHighlight(true);
    }
  }

  protected final void hideNotify()
  {
    if(refreshTimer != null)
    {
      refreshTimer.cancel();
      // A cancelled java.util.Timer cannot take new tasks, so nulling it makes the next showNotify
      // create a fresh one.
      refreshTimer = null;
    }
  }
}
