package research.ch.cern.unicos.utilities.upgrade.spec.custom;

import javax.inject.Named;

/**
 * Custom XSSF operation handling class. It does not add any custom operation to the generic ones.
 * 
 */
@Named("specificOperationsHandler_xlsx")
public class CustomXSSFSpecOperationHandler extends GenericCustomSpecOperationsHandler
    implements ISpecificOperationsHandler
{

}
