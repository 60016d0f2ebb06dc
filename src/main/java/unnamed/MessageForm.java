package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

/**
 * Tells of an update or an upgrade. "Update" hands its link to the phone; "Back" returns to the
 * About list when it was opened from there, else to the app.
 */
final class MessageForm extends Form implements CommandListener {

	private AdEngine engine;

	private Command updateCommand = new Command("Update", Command.OK, 1);

	private Command backCommand = new Command("Back", Command.BACK, 2);

	protected MessageForm(AdEngine engine) {
		super("");
		this.engine = engine;
		addCommand(updateCommand);
		addCommand(backCommand);
		setCommandListener(this);
	}

	protected void showMessage(String first, String second, String third) {
		deleteAll();
		append(first + "\n");
		append(second + "\n");
		append(third);
	}

	public void commandAction(Command command, Displayable displayable) {
		if (command == updateCommand) {
			if (AdEngine.updateMode)
				AdEngine.openPlatformUrl(AdEngine.forceUpdateLink);
			else if (AdEngine.upgradeMode)
				AdEngine.openPlatformUrl(AdEngine.upgradeLink);
		} else if (command == backCommand) {
			if (AdEngine.aboutActive)
				engine.buildMainMenu();
			else
				AdEngine.showEngineScreen();
		}
	}
}
