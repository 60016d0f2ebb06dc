/*
 * Timer task that passes each run to MainCanvas.onTick and catches any Exception so the Timer
 * thread keeps running.
 */
package app;

import java.util.TimerTask;

final class DisplayUpdateTask extends TimerTask 
{
  
  private MainCanvas mainDisplay;
  
  
  public DisplayUpdateTask(MainCanvas maincanvas) 
  {
    this.mainDisplay = maincanvas;
  }
  
  public final void run() 
  {
    
    try
    {
    
    mainDisplay.onTick();
    
    }
    catch(Exception e)
    {
      System.out.println("");
    }
  }
}
