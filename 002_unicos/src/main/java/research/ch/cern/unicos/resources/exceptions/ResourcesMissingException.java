package research.ch.cern.unicos.resources.exceptions;

/**
 * Exception thrown when resources are missing.
 * 
 */
public class ResourcesMissingException extends Exception {
   
   private static final long serialVersionUID = 2574490231595421424L;

   /**
    * Resources missing exception.
    * 
    * @param msg the detailed message.
    */
   public ResourcesMissingException(final String msg) {
      super(msg);

   }

}
