package research.ch.cern.unicos;

import java.util.logging.Level;
import java.util.logging.Logger;

import research.ch.cern.unicos.wizard.AWizard;

/**
 * Starts a wizard plug-in: the Main-Class of every component launcher. The first argument is the plug-in class (the
 * jar's {@code Plug-in} manifest attribute), the following {@code -Dkey=value} arguments become system properties.
 */
public final class Main
{
    private static final Logger LOGGER = Logger.getLogger(Main.class.getName());

    private Main()
    {
    }

    /**
     * Creates the plug-in wizard and starts it.
     *
     * @param args the plug-in class name followed by the launch parameters
     */
    public static void main(String[] args)
    {
        if (args.length == 0)
        {
            LOGGER.severe("Usage: Main <plug-in class> [-Dkey=value ...]");
            System.exit(1);
            return;
        }
        for (int i = 1; i < args.length; i++)
        {
            String arg = args[i];
            int equals = arg.indexOf('=');
            if (arg.startsWith("-D") && equals > 2)
            {
                System.setProperty(arg.substring(2, equals), arg.substring(equals + 1));
            }
        }
        AWizard wizard;
        try
        {
            wizard = (AWizard) Class.forName(args[0]).getConstructor().newInstance();
        }
        catch (ReflectiveOperationException | ClassCastException | LinkageError e)
        {
            LOGGER.log(Level.SEVERE, "The plug-in " + args[0] + " can not be created", e);
            System.exit(1);
            return;
        }
        wizard.start();
    }
}
