package research.ch.cern.unicos.resources.exceptions;

/**
 * Exception thrown when a component is not found.
 * 
 */
public class ComponentNotFoundException extends Exception {

   private static final long serialVersionUID = -8745571443945667456L;

   /**
    * Create the ComponentNotFoundException with the given message.
    * 
    * @param message
    *           the detail message.
    */
   public ComponentNotFoundException(final String message) {
      super(message);
   }

}
