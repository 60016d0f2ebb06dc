/*
 * Shows a single error form telling the user a connection is needed, with an Exit command that
 * ends the application through the midlet.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

final class ErrorScreen implements CommandListener {
    private Form form;
    private Command exitCommand;

    /**
     * The device info argument is not kept.
     */
    ErrorScreen(DeviceInfo deviceInfo) {
        super();
    }

    protected final void showErrorForm() {
        // Any earlier form is emptied and dropped, so each call builds a fresh one.
        if(this.form != null) {
            this.form.removeCommand(this.exitCommand);
            this.form.deleteAll();
            this.form = null;
            this.exitCommand = null;
        }

        this.form = new Form(":: Error ::");
        // Type 7 is Command.EXIT.
        this.exitCommand = new Command("Exit", 7, 5);
        this.form.append("This is free application. It can run only when a proper connectivity is found. Please check your connection settings.");
        this.form.addCommand(this.exitCommand);
        this.form.setCommandListener(this);
        AdEngine.showScreen(this.form);
    }

    public final void commandAction(Command command, Displayable displayable) {
        if(command == this.exitCommand) {
            AdEngine.exitApp();
        }

    }
}
