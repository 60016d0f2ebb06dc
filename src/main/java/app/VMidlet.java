package app;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

import unnamed.Ads;

public class VMidlet extends MIDlet {

  public Display display = Display.getDisplay(this); 
  public MainCanvas mainScreen;
  private Ads ads;
  
  private SoundController soundController=new SoundController(this);
   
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
   showScreen(soundController);
   }catch(Exception e){
  
   }
    ads = new Ads(this,mainScreen);
    // Needs mainScreen already built, since its height minus 23 is passed in.
    Ads.setAdPositions(240,320,0,mainScreen.getHeight()-23);
    Ads.requestAds();
  }

  public void pauseApp() {}
 //called to release audio resource being used by app
  public static void releaseAudio(){
    Ads.exitApp();
  }
  public final void onSoundButton()
  {
    
    if(Ads.isEnabled())
      Ads.showScreen(Ads.exitScreen());
    else
      showScreen(Ads.exitScreen()); 
  }
  public final void resetAudio(){
    Ads.showAbout();
  } 
  /**
   * Calls notifyDestroyed whatever the unconditional flag says.
   */
  public void destroyApp(boolean unconditional){
     notifyDestroyed();
  }
  
  public static void stopAudio()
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
