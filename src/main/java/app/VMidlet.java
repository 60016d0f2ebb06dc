package app;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

import unnamed.Ads;

public class VMidlet extends MIDlet {

  public Display display = Display.getDisplay(this); 
  public MainCanvas mainScreen;
  private Ads ads;
  
  private StartScreen startScreen=new StartScreen(this);
   
  public VMidlet(){
  
  }
  
  /**
   * Each startApp call builds a fresh MainCanvas; the sound screen is shown before the engine is
   * built, so a screen the engine shows stays on top, and any exception while showing it is
   * swallowed.
   */
  public void startApp(){
    mainScreen = new MainCanvas(this);
    try{
    System.gc();
   showScreen(startScreen);
   }catch(Exception e){
  
   }
    ads = new Ads(this,mainScreen);
    // Needs mainScreen already built, since its height minus 23 is passed in.
    Ads.setAdPositions(240,320,0,mainScreen.getHeight()-23);
    Ads.requestAds();
  }

  public void pauseApp() {}
 //called to exit the app
  public static void exitApp(){
    Ads.exitApp();
  }
  public final void showExitScreen()
  {
    
    if(Ads.isEnabled())
      Ads.showScreen(Ads.exitScreen());
    else
      showScreen(Ads.exitScreen()); 
  }
  public final void showAbout(){
    Ads.showAbout();
  } 
  /**
   * Calls notifyDestroyed whatever the unconditional flag says.
   */
  public void destroyApp(boolean unconditional){
     notifyDestroyed();
  }
  
  public static void removeAds()
  {
    
   
    Ads.removeAds();
    
  }
  /**
   * brings the designated screen in the foreground
   * @param screen Displayable The screen to be shown
   */
  public final void showScreen(Displayable screen){
    display.setCurrent(screen);
  }
}
