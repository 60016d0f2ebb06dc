/*
 * A Form titled with AdEngine.appName whose two commands hand control back to AdEngine, one to
 * exitApp and one to showEngineScreen.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

/**
 * The exit screen: "Exit" ends the MIDlet, "Back" returns to the app.
 */
final class ScreenHelper extends Form implements CommandListener {

	private Command exitCommand = new Command("Exit", Command.EXIT, 1);

	private Command backCommand = new Command("Back", Command.BACK, 2);

	protected ScreenHelper(AdEngine engine) {
		// The title is read once at construction, so a later change to appName does not retitle
		// this form.
		super(AdEngine.appName);
		addCommand(exitCommand);
		addCommand(backCommand);
		setCommandListener(this);
	}

	/**
	 * Commands are matched by identity against this form's own Command fields, so other commands
	 * do nothing.
	 */
	public void commandAction(Command command, Displayable displayable) {
		if (command == exitCommand)
			AdEngine.exitApp();
		else if (command == backCommand)
			AdEngine.showEngineScreen();
	}
}
