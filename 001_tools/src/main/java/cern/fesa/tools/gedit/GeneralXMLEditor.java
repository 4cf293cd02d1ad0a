/*
 * Provides a Swing editor window for one XML document whose structure follows an XML schema. In
 * the extended style, the document is paired with a reference model document. Callers first hand
 * over schema, document and model resources through setSchema, setDocument and setModel, which
 * copy entries found inside a jar out to plain files. Then init loads the schema and document, and
 * run shows the frame. Loading goes through loadDocument into setNewDocument, which builds a
 * DOMXMLEditor and places it in the centre of the panel. The new, load, save, close, schema and
 * info actions all share that editor field, schemaURI and m_documentResource.
 */
package cern.fesa.tools.gedit;

import cern.fesa.tools.FTBadParameterException;
import cern.fesa.tools.FTInternalException;
import cern.fesa.tools.FTParsingException;
import cern.fesa.tools.common.FesaToolActionEvent;
import cern.fesa.tools.common.FesaToolAdapter;
import cern.fesa.tools.common.Util;
import cern.fesa.tools.common.UtilDOM;
import cern.fesa.tools.common.UtilSWING;
import cern.fesa.tools.common.core.DOMXMLEditor;
import cern.fesa.tools.common.core.MessageConsole;
import cern.fesa.tools.common.core.constr.KeyRefConstr;
import cern.fesa.tools.common.core.constr.SchemaConstraint;
import cern.fesa.tools.common.core.validation.ElementLocation;
import cern.fesa.tools.common.core.validation.SchemaParser;
import cern.fesa.tools.common.core.validation.XMLDocumentInfo;
import cern.fesa.tools.common.core.validation.XMLDocumentStore;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.logging.Level;
import java.util.prefs.Preferences;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.WindowConstants;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.apache.log4j.Logger;
import org.springframework.core.io.ClassPathResource;
import org.springframework.core.io.FileSystemResource;
import org.springframework.core.io.Resource;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

import research.ch.cern.unicos.userreport.UABLogger;
import research.ch.cern.unicos.userreport.UserReportGenerator;

/**
 * This is general XML editor that is driven by XML-schema.
 * 
 */
public final class GeneralXMLEditor extends FesaToolAdapter implements IGeneralEditor, IExtendedEditor{ 
	
		/**
		 * Built in the constructor from the inherited config. Import, New and loadDocument use it
		 * to parse a file by URI against the current schemaURI.
		 */
		XMLDocumentStore m_xmlDocumentStore;
	
	    /**
	     * logger
	     */
	    private static final Logger log = Logger.getLogger(GeneralXMLEditor.class);
	    /**
	     * String identifier for schema uri argument
	     */
	    public static final String ARG_SCHEMA = "-s";
	    /**
	     * String identifier for xml doc uri argument
	     */
	    public static final String ARG_DOCUMENT = "-d";
	    /**
	     * String identifier for tittle argument
	     */
	    public static final String ARG_TITLE = "-t";
	    /**
	     * Schema URI system property accessor
	     */
	    public static final String PROP_SCHEMA = "fesa.gedit.schema";
	    /**
	     * XML Document URI system property accessor
	     */
	    public static final String PROP_DOCUMENT = "fesa.gedit.doc";
	    /**
	     * Init Model file
	     */
	    Resource model;
	    /**
	     * Tittle of reference model
	     */
	    private String m_modelTittle = null;
	    /**
	     * Tittle of opened Document
	     */
	    private String m_docTittle = null;
	    /**
	     * Working directory system property
	     */
	    public static final String PROP_WORKING_DIR = "fesa.gedit.workingDir.";
	    /**
	     * Windows OS attribute for working directory system property
	     */
	    public static final String PROP_WORKING_DIR_WINDOWS = "windows";
	    /**
	     * Unix OS attribute for working directory system property.
	     */
	    public static final String PROP_WORKING_DIR_UNIX = "unix";
	    /**
	     * Accessor for tittle property
	     */
	    public static final String PROP_TITLE = "fesa.gedit.title";
	    /**
	     * Property name for the tools/load menu item
	     */
	    public static final String PROP_MENU_TOOLS_LOAD = "fesa.gedit.menu.tools.load";
	    /**
	     * Property name for the tools/reload menu item
	     */
	    public static final String PROP_MENU_TOOLS_RELOAD = "fesa.gedit.menu.tools.reload";
	    /**
	     * Property name for the tools menu
	     */
	    public static final String PROP_MENU_TOOLS = "fesa.gedit.menu.tools";
	    /**
	     * Default (general) tittle
	     */
	    private static String geTitle = "General Editor";
	    /**
	     * Tool-tip text for new action
	     */
	    private static final String newTooltip = "Create new document";
	    /**
	     * Tool-tip text for import action
	     */
	    private static final String importTooltip = "Load document from a local file";
	    /**
	     * Tool-tip text for import model action
	     */
	    private static final String importModelTooltip = "Load model document from a local file";
	    /**
	     * Tool-tip text for export action
	     */
	    private static final String exportTooltip = "Save current document to a local file";
	    /**
	     * Tool-tip text for xsd export action
	     */
	    private static final String exportXSDTooltip = "Save generated schema to a local xsd file";
	    /**
	     * Name of schemaAction
	     */
	    public static final String SCHEMA_ACTION = "Load schema";
	    /**
	     * name of XSD action
	     */
	    public static final String XSD_ACTION = "Generate instantiation xml";
	    /**
	     * Tool-tip text for schema action
	     */
	    private static final String schemaTooltip = "Load new XML-schema from a file";
	    /**
	     * Name of schema reload action
	     */
	    public static final String SCHEMA_RELOAD_ACTION = "Reload schema";
	    /**
	     * Tool-tip text for schema reload action
	     */
	    private static final String schemaRealodTooltip = "Reaload XML-schema from file";
	    /**
	     * Name of info action
	     */
	    public static final String INFO_ACTION = "Show editor info";
	    /**
	     * Tool-tip text for info action
	     */
	    private static final String infoTooltip = "Show information and statistics regarding editor, schema and edited document";
	    /**
	     * schema action
	     */
	    protected AbstractAction schemaAction;
	    /**
	     * reload schema action
	     */
	    protected AbstractAction schemaRealodAction;
	    /**
	     * info action
	     */
	    protected AbstractAction infoAction;
	    /**
	     * XSD export action
	     */
	    protected AbstractAction exportXSDAction;
	    /**
	     * URI of schema to which opened document will be validated
	     */
	    private String schemaURI = null;
	    /**
	     * user directory (where to save / load files)
	     */
	    private File userDirectory = new File(System.getProperty("user.home"));
	    /**
	     * working directory specified in program properties
	     */
	    private String workingDirectory = null;
	    /**
	     * Editing style
	     */
	    GEStyle geStyle;
	    /**
	     * Parameters
	     */
	    Resource m_schema = null;
	    /**
	     * The document file being edited. setDocument, setCurrentConfig, ImportDocument and a
	     * successful Save As set it. Its presence decides whether NewDocument reloads anything and
	     * which action state a schema load switches to.
	     */
	    Resource m_documentResource = null;
	    /**
	     * Main frame of this applicaiton
	     */
	    JFrame fdt;
	    
	    /**
		 * 
		 * @return a model for opened document
		 */
		@Override
		public Resource getModel() {
			// May be a file under the user's home rather than the resource first given, because
			// setModel replaces jar entries with copies.
			return model;
		}
		
		@Override
		public void setModel(Resource model){
			try {
				
				// A null model is ignored and the previous model stays in place.
				if ((model == null) ){
					return;
				}
				
				// A URI containing ".jar!" points inside an archive, where getFile cannot work.
				// ImportDocument and the save-as-default action call model.getFile(), so the entry
				// is copied to user.home under its own file name and replaced by a file resource.
				// Any file of that name already there is overwritten.
				if(model.getURI().toString().contains(".jar!")){
					String newFilePath = System.getProperty("user.home") + File.separator + model.getFilename();
					copyFile(model.getURL().openStream(), newFilePath);
					model = new FileSystemResource(newFilePath);
				}
				this.model = model;
			} catch (IOException e) {
				// IOException from reading or copying is rethrown unchecked, so callers do not
				// declare it.
				throw new RuntimeException(e);
			}
		}
	
    /**
     * Constructor that sets default editing geStyle and creates the main frame
     */
    public GeneralXMLEditor(GEStyle style){    	
        // The adapter receives a fresh frame, which is then fetched back as fdt.
        super(new JFrame());
        geStyle = GEStyle.GE_DEFAULT; // default geStyle
        // The default assigned just before is replaced at once by the style given to the
        // constructor.
        setStyle(style);
        fdt = super.getParentFrame();
        // Closing the window does nothing by itself. The listener added in run calls exit() and
        // only quits on YES_OPTION.
        fdt.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        m_xmlDocumentStore = new XMLDocumentStore(config);
        // This preferences node is keyed to the package of this class. The save-as-default model
        // action writes the "defaultModel" entry to it.
        pref = Preferences.userNodeForPackage(GeneralXMLEditor.class);
    }

    @Override
    public short getType() {
    	return -1;
    }
	
	@Override
    public void setValidateUserAction(IUserAction validateUserAction) {
        this.validateUserAction = validateUserAction;
    }
    @Override
	public void setFileLoadedUserAction(IUserCallback userCallback) {
		fileLoadedUserAction = userCallback;
		
	}
    
    /**
     * Reads straight from xmlEditor, so a document must have been loaded first.
     */
    public MessageConsole getConsole() {
        return xmlEditor.getConsole();
    }
    @Override
    public Component getInstanse() {
        return this;
    }
    
 
    
    @Override
    public boolean validateDocument(){
        // Without a loaded editor, there is nothing to check and false is returned.
        boolean res = false;
        if (xmlEditor != null) {
            res = xmlEditor.validateDocument();
        }
        return res;
    }
    
    @Override
    protected void initActions() {
    	
    	// Each action gets its icon as a classpath URL. When that URL cannot be resolved, the
    	// IOException is printed (or, for the store action, ignored) and that field is left
    	// unassigned.
    	try {
            storeAction = new UtilSWING.DummyAction("Store", new ImageIcon(new ClassPathResource("/cern/fesa/tools/gedit/icons/savedb_small.gif").getURL()));
        }
        catch (IOException e2) {
        	
        }
        try {
            restoreAction = new UtilSWING.DummyAction("Retrieve",new ImageIcon(new ClassPathResource("/cern/fesa/tools/gedit/icons/loaddb_small.gif").getURL()));
        }
        catch (IOException e2) {
            e2.printStackTrace();
        }
        try {
            newAction = new NewDocument("New", new ImageIcon(new ClassPathResource("/cern/fesa/tools/gedit/icons/new_small.gif").getURL()));
        }
        catch (IOException e2) {
            e2.printStackTrace();
        }
        try {
            importAction = new ImportDocument("Load", new ImageIcon(new ClassPathResource("/cern/fesa/tools/gedit/icons/load_small.gif").getURL()));
        }
        catch (IOException e2) {
            e2.printStackTrace();
        }
        try {
        	 importModelAction = new ImportModelDocument("Load different reference Model", new ImageIcon(new ClassPathResource("/cern/fesa/tools/gedit/icons/m_load_small.gif").getURL()));
        } catch (IOException e2) {
            e2.printStackTrace();
        }
        try {
            // The three-argument form with false makes Save write straight back to the known file.
            // The two-argument constructor below passes true, so Save As always opens a file
            // dialog.
            exportAction = new ExportDocument("Save", new ImageIcon(new ClassPathResource("/cern/fesa/tools/gedit/icons/save_small.gif").getURL()), false);
        }
        catch (IOException e2) {
            e2.printStackTrace();
        }
        try {
            exportAsAction = new ExportDocument("Save As", new ImageIcon(new ClassPathResource("/cern/fesa/tools/gedit/icons/saveas_small.gif").getURL()));
        }
        catch (IOException e2) {
            e2.printStackTrace();
        }
        try {
            closeAction = new FesaToolAdapter.Close("Close", new ImageIcon(new ClassPathResource("/cern/fesa/tools/gedit/icons/close_small.gif").getURL()));
        }
        catch (IOException e2) {
            e2.printStackTrace();
        }
        // load and save icons for a different saveAs action
        Icon openIcon = null;
        Icon saveIcon = null;
        try {
            openIcon = new ImageIcon(new ClassPathResource("/cern/fesa/tools/gedit/icons/m_load_small.gif").getURL());
            saveIcon = new ImageIcon(new ClassPathResource("/cern/fesa/tools/gedit/icons/save_small.gif").getURL());
        }
        catch (IOException e2) {
            e2.printStackTrace();
        }
        // Stores the absolute path of the current model file under "defaultModel" in the user
        // preferences. It does nothing when no model is set. getFile works here because setModel
        // turns jar entries into real files.
        saveAsDefaultModelAction = new AbstractAction("Save reference Model As Default", saveIcon) {
        	        
			private static final long serialVersionUID = -3183592938412764080L;

			@Override
            public void actionPerformed(ActionEvent arg0) {
                try {
                	
                	 Resource r = getModel();
                	 if (r == null) return;
                	 String path = r.getFile().getAbsolutePath();              	 
                	 pref.put("defaultModel",path);
                	 // A successful change is reported to the user-report logger at FINE level.
                	 UABLogger.getLogger("UABLogger").log(Level.FINE, "The new default Model has been saved: "+path, UserReportGenerator.type.DATA);
                } catch(IOException ioe){
                	ioe.printStackTrace();
                }
            }
        };
        // These use the one-argument constructors, which pass a null icon and set no tooltip text.
        // Only the two-argument constructors put the SHORT_DESCRIPTION and LONG_DESCRIPTION
        // values.
        schemaAction = new LoadSchemaAction(SCHEMA_ACTION);
        schemaRealodAction = new ReloadSchemaAction(SCHEMA_RELOAD_ACTION);
        infoAction = new ShowInfoAction(INFO_ACTION);
        // update ActionMap
        ActionMap amap = getActionMap();
        amap.put("Load", importAction);
        amap.put("Save", exportAction);
        amap.put("Save As", exportAsAction);
        amap.put("Save reference Model As Default", saveAsDefaultModelAction);
        amap.put("Save As Default Meta-Model", exportAsAction);
        amap.put("Close", closeAction);
        amap.put(SCHEMA_ACTION, schemaAction);
        amap.put(INFO_ACTION, infoAction);
        // Document actions start disabled. loadSchema enables New and Load, setNewDocument enables
        // Save As, and the adapter's setActions switches the rest by state.
        newAction.setEnabled(false);
        importAction.setEnabled(false);
        importModelAction.setEnabled(false);
        exportAction.setEnabled(false);
        exportAsAction.setEnabled(false);
        closeAction.setEnabled(false);
    }
    /**
     * Holds an XSLT path for callers through getXsltFile and setXsltFile. generateSchema instead
     * takes its stylesheet as a File argument.
     */
    private String xsltFile;
    /**
     * Applies the XSLT stylesheet in xsltFile to the metamodel DOM and returns the whole result as
     * an in-memory stream. When the transformer cannot be built or the transform fails, the
     * exception is swallowed and null is returned.
     */
    private static InputStream generateSchema(Document metamodelDoc, File xsltFile) {
    	
    	ByteArrayInputStream bais = null;
    	TransformerFactory tFactory = null;
		Transformer transformer = null;
		DOMSource domSource = null;
		ByteArrayOutputStream baos = null;
    	try{
		    tFactory = TransformerFactory.newInstance();		
			
			// A new factory and transformer are built on every call, so the stylesheet is parsed
			// again each time.
			transformer = tFactory.newTransformer(new StreamSource(xsltFile));
			domSource = new DOMSource(metamodelDoc);
			baos = new ByteArrayOutputStream();
			
		    transformer.transform(domSource, new StreamResult(baos));
			
			// The result is buffered completely before it is wrapped, so the caller reads a
			// finished document rather than a live transform.
			bais = new ByteArrayInputStream(baos.toByteArray());
		
				
	    } catch (TransformerConfigurationException e) {}
		catch (TransformerException e) {}

    	return bais;
	}
		
	/**
	 * Asks a plain Yes/No question, so there is no cancel here. Yes runs the Save action with a
	 * null event, which either writes to the known file or opens the save dialog.
	 */
	@Override
    public void saveDocument() {
        String doc = new String("");
        if(m_documentResource != null){
	        try {
	   			// The message shows only the file name. With no document resource the name is
	   			// blank, and a resource that is not a file turns the IOException into a
	   			// RuntimeException.
	   			doc =  m_documentResource.getFile().getName();
	   		} catch (IOException e) {
				throw new RuntimeException(e);
			}
        }
        int out = JOptionPane.showConfirmDialog(this, "Document "+doc+" has been modified. Store changes?", "Save document", JOptionPane.YES_NO_OPTION);
        if (out == JOptionPane.YES_OPTION) exportAction.actionPerformed(null);
    }

    /**
     * Returns YES_OPTION when nothing is open or the document was closed, and CANCEL_OPTION when
     * it stays open. Import, New and setCurrentConfig all stop on CANCEL_OPTION, so this return
     * value is what protects unsaved edits.
     */
    @Override
    public int close() {
    	if (xmlEditor == null){
            return JOptionPane.YES_OPTION;
        }		
        // The event is built before the editor is removed, so it carries the info of the document
        // being closed.
        FesaToolActionEvent ae = new FesaToolActionEvent(this, getCurrentDocInfo(), FesaToolActionEvent.DOCUMENT_CLOSED);
        int code = JOptionPane.YES_OPTION;
        if (isStoreNeeded()) {
            String doc = new String("");
            if(m_documentResource != null){
    	        try {
    	   			doc =  m_documentResource.getFile().getName();
    	   		} catch (IOException e) {
    				throw new RuntimeException(e);
    			}
            }
            // STORE_MODE is the inherited option type for this prompt. Pressing Yes saves,
            // pressing No discards, and cancelling or closing the dialog keeps the document.
            int out = JOptionPane.showConfirmDialog(this, "Document "+doc+" has been modified. Store changes?", "Save document", STORE_MODE);
            switch (out) {
            case JOptionPane.YES_OPTION:
                exportAction.actionPerformed(null);
                // Still needing a store after the save means the save dialog was dismissed or
                // writing failed. Cancelling keeps the user's edits on screen.
                if (isStoreNeeded()) { // the save was cancelled or failed: the document stays open
                    code = JOptionPane.CANCEL_OPTION;
                    break;
                }
            // When the save succeeded, YES falls through into this branch on purpose, so both Yes
            // and No remove the editor and fire DOCUMENT_CLOSED.
            case JOptionPane.NO_OPTION:
                // Takes the editor component off the panel and drops its menu entries. validate
                // and repaint then lay the panel out again without it.
                remove(xmlEditor);
                invalidateEditorMenu();
                validate();
                repaint();
                fireFesaToolActionEvent(ae);
                break;
            // Closing the dialog with the window button is treated the same as Cancel.
            case JOptionPane.CLOSED_OPTION:
            case JOptionPane.CANCEL_OPTION:
                code = JOptionPane.CANCEL_OPTION;
                break;
            }
        }
        else {
            if (xmlEditor != null) {
                remove(xmlEditor);
                invalidateEditorMenu();
            }
            validate();
            repaint();
            fireFesaToolActionEvent(ae);
        }
        ((ExportDocument) exportAction).currentFile = null;
        // For example, Yes followed by a cancelled Save As dialog returns CANCEL_OPTION, and No
        // returns YES_OPTION after the editor is removed.
        return code;
    }

    /**
     * Builds the Document menu from fileItems entries looked up by their action labels. The model
     * entries are added only in the extended style.
     */
    @Override
    protected JMenu[] getMainMenus() {
        JMenu fileMenu = new JMenu("Document");
        fileMenu.add(fileItems.get("Load"));
        fileMenu.add(fileItems.get("Save"));
        fileMenu.add(fileItems.get("Save As"));
        fileMenu.addSeparator();
        if(geStyle == GEStyle.GE_EXTENDED){
        	fileMenu.add(fileItems.get("Load different reference Model"));
        	fileMenu.add(fileItems.get("Save reference Model As Default"));
        }
        fileMenu.addSeparator();
        fileMenu.add(fileItems.get("Close"));
        fileMenu.addSeparator();
        fileMenu.add(fileItems.get("Exit"));
        JMenu toolsMenu = new JMenu("Tools");
        // The comparison is exact and case-sensitive. Only the value "false" hides the item, and a
        // missing property or "FALSE" leaves it shown.
        if (!"false".equals(System.getProperty(PROP_MENU_TOOLS_LOAD))) toolsMenu.add(schemaAction);
        if (!"false".equals(System.getProperty(PROP_MENU_TOOLS_RELOAD))) toolsMenu.add(schemaRealodAction);
        toolsMenu.add(infoAction);
        // With fesa.gedit.menu.tools set to "false", a one-slot array is created and the next line
        // fills it with the Document menu only. Otherwise both menus are returned.
        JMenu[] mainMenus = "false".equals(System.getProperty(PROP_MENU_TOOLS)) ? new JMenu[1] : new JMenu[] { fileMenu, toolsMenu };
        mainMenus[0] = fileMenu;
        return mainMenus;
    }

    @Override
    protected void initToolBar() {

        // The separator divides these items from the entries the adapter already placed on the
        // inherited toolbar.
        fileToolBar.addSeparator();
        fileToolBar.add(importAction);
        fileToolBar.add(exportAction);
        fileToolBar.add(exportAsAction);
        fileToolBar.add(closeAction);
    }

    /**
     * Loading from document info is not supported here. Documents come in through resources and
     * init() instead.
     */
    protected void init(XMLDocumentInfo docInfo) throws FTInternalException {
        throw new UnsupportedOperationException();
    }

    protected void init(XMLDocumentInfo docInfo, boolean validate) throws FTInternalException {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean isUnlocked() {
        return config.isUnlocked();
    }

    /**
     * After the lock flag changes in config, the first tree row is selected when an editor exists.
     */
    @Override
    public void setUnlocked(boolean unlocked) {
    	
        config.setUnlocked(unlocked);
        if(xmlEditor != null){
            xmlEditor.getTree().setSelectionPath(xmlEditor.getTree().getPathForRow(0));
        }
    }   

    /**
     * If SchemaParser.getInstance throws, schemaURI and the action states are left unchanged. Only
     * after it returns is the URI recorded for later parsing, and New and Load are enabled.
     */
    private void loadSchema(String uri) throws FTInternalException {
        SchemaParser.getInstance(uri, config);
        schemaURI = uri;
        newAction.setEnabled(true);
        importAction.setEnabled(true);
    }

    /**
     * Parses the document against the current schemaURI. In the extended style a non-empty model
     * URI is parsed as well, and callers pass "" when there is no model. The editor is rebuilt
     * before the titles are set, because setNewDocument replaces xmlEditor.
     */
    private void loadDocument(String uri, String mUri) throws IOException, FTParsingException, FTInternalException {
    	
    	Document doc = m_xmlDocumentStore.getDoc(uri, schemaURI, false);
        Document mDoc = null;
    	if(geStyle == GEStyle.GE_EXTENDED && !mUri.equals("") && !mUri.equals(null)){
    		// the model is only loaded in extended style when a model uri is given
            mDoc = m_xmlDocumentStore.getDoc(mUri, schemaURI, false);
        }
        setNewDocument(doc,mDoc,uri, mUri, geStyle);
        if(geStyle == GEStyle.GE_EXTENDED){
        	// The model title is only shown in the extended style, where a model exists.
        	xmlEditor.setModelTittle(m_modelTittle);
        }
        xmlEditor.setDocTittle(m_docTittle);
    }

    
    /**
     * Outside the extended style, or with an empty URI, mDoc stays null and that null is still
     * handed to the current editor.
     */
    private void loadModel(String mUri) throws IOException, FTParsingException, FTInternalException {
    	
        Document mDoc = null;
    	if(geStyle == GEStyle.GE_EXTENDED && !mUri.equals("") && !mUri.equals(null)){
    		// the model is only loaded in extended style when a model uri is given
            mDoc = m_xmlDocumentStore.getDoc(mUri, schemaURI, false);
        }
        // The editor may be absent, since a model can be chosen before any document is open.
        // setNewModel and the lines below both check for that.
        setNewModel(mDoc,mUri,geStyle);
        if(geStyle == GEStyle.GE_EXTENDED){
        	if(xmlEditor != null){
        		xmlEditor.setModelTittle(m_modelTittle);
        	}
        }
       
    }
    
    /**
     * Steps in order: build the editor and register this panel as its change listener, record
     * document info, clear the store flag, place and lay out the editor, fire DOCUMENT_LOADED,
     * then rebuild menus. The info must be set before the event, because the event reads
     * getCurrentDocInfo.
     */
    private void setNewDocument(Document doc, Document mDoc, String uri, String mUri, GEStyle style) throws FTInternalException  {
        xmlEditor = new DOMXMLEditor(doc,mDoc, "/",schemaURI, style, validateUserAction,config);
        xmlEditor.addDocumentChangeListener(this);
        currentDocInfo = new FileDocumentInfo(uri, schemaURI);
        if(geStyle == GEStyle.GE_EXTENDED){
        	currentModInfo = new FileDocumentInfo(mUri, schemaURI);
        }
        // A freshly loaded document has no unsaved changes, so close will not prompt for it.
        setStoreNeeded(false);
        add(xmlEditor, BorderLayout.CENTER);
        validate();
        FesaToolActionEvent ae = new FesaToolActionEvent(this, getCurrentDocInfo(), FesaToolActionEvent.DOCUMENT_LOADED);
        fireFesaToolActionEvent(ae);
        initEditorMenus();
        exportAsAction.setEnabled(true);
    }
    
    /**
     * The model info is updated in the extended style even when no editor exists yet to receive
     * the document.
     */
    private void setNewModel(Document mDoc, String mUri, GEStyle style) throws FTInternalException  {
        if (xmlEditor != null) {
            xmlEditor.loadModel(mDoc);
        }
        if(geStyle == GEStyle.GE_EXTENDED){
        	currentModInfo = new FileDocumentInfo(mUri, schemaURI);
        }
    }
    
    /**
     * Without a loaded editor the validity flag is dropped.
     */
    @Override
    public void setDocumentValid(boolean isValid) {
    	if (xmlEditor != null)
    		xmlEditor.setDocumentValid(isValid);
	}
    
    
    /**
     * Re-reads the current schema file in place. The open document is then validated against the
     * new content.
     */
    class ReloadSchemaAction extends AbstractAction {

        public ReloadSchemaAction(String name) {
            super(name, null);
        }

        public ReloadSchemaAction(String name, Icon icon) {
            super(name, icon);
            this.putValue(SHORT_DESCRIPTION, schemaRealodTooltip);
            putValue(LONG_DESCRIPTION, schemaRealodTooltip);
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // Without a loaded schema there is nothing to reload, so the user is pointed to the
            // Load schema action.
            if (schemaURI == null) {
                JOptionPane.showMessageDialog(GeneralXMLEditor.this, "Editor is not connected to any schema.\nPlease load schema first (use Tools->" + SCHEMA_ACTION + ").", SCHEMA_RELOAD_ACTION, JOptionPane.INFORMATION_MESSAGE);
                return;
            }
            try {
                // Drops the parser registered for this URI so that loadSchema requests it again
                // from the file. Otherwise the old schema content could still be used.
                SchemaParser.removeInstance(schemaURI);
                loadSchema(schemaURI);
                StringBuffer sb = new StringBuffer();
                sb.append("Schema has been succesfuly reloaded.");
                if (xmlEditor != null) {
                    sb.append("\n\nCurrently opened document will be validated against REALOADED schema.");
                }
                JOptionPane.showMessageDialog(GeneralXMLEditor.this, sb.toString(), "Schema reloaded", JOptionPane.INFORMATION_MESSAGE);
            }
            catch (FTInternalException ex) {
                log.error("Unable to reload schema " + schemaURI, ex);
                JOptionPane.showMessageDialog(GeneralXMLEditor.this, "Unable to reload XML-schema: " + schemaURI + "\n" + ex.getUIMessage(), "Error", JOptionPane.ERROR_MESSAGE);
            }
        }
    }

    /**
     * Lets the user choose an .xsd file and makes it the editor's schema. The open document keeps
     * the schema URI stored in its own info.
     */
    class LoadSchemaAction extends AbstractAction {

        public LoadSchemaAction(String name) {
            super(name, null);
        }

        public LoadSchemaAction(String name, Icon icon) {
            super(name, icon);
            this.putValue(SHORT_DESCRIPTION, schemaTooltip);
            putValue(LONG_DESCRIPTION, schemaTooltip);
        }

        @Override
		public void actionPerformed(ActionEvent e) {
            File[] fileNames = UtilSWING.showOpenDialog(GeneralXMLEditor.this, "Load XML-schema file to drive the editor", userDirectory, new Util.SimpleFileFilter("xsd", "XML-schema (*.xsd)"), false);
            // A cancelled dialog returns null, so nothing changes.
            if (fileNames == null) {
                return;
            }
            File fileName = fileNames[0];
            if (fileName != null) {
                // The chosen file becomes the next dialog start point only when no
                // working-directory property was set. Import and Save follow the same rule.
                if (workingDirectory == null) {
                    userDirectory = fileName;
                }
                String path = fileName.getAbsolutePath();
                try {
                    loadSchema(path);
                    StringBuffer sb = new StringBuffer();
                    sb.append("Schema has been succesfuly loaded.");
                    // When a document is open under a different schema URI, the message warns that
                    // it still validates against its previous schema.
                    if ((xmlEditor != null) && !getCurrentDocInfo().getSchemaUri().equals(path)) {
                        sb.append("\n\nCurrently opened document will be still validated against previous schema.");
                    }
                    JOptionPane.showMessageDialog(GeneralXMLEditor.this, sb.toString(), "Schema loaded", JOptionPane.INFORMATION_MESSAGE);
                } catch (FTInternalException ex) {
                    log.error("Unable to load schema " + path, ex);
                    JOptionPane.showMessageDialog(GeneralXMLEditor.this, "Unable to load XML-schema: " + path + "\n" + ex.getUIMessage(), "Error", JOptionPane.ERROR_MESSAGE);
                }
            }
            // With no document resource, the adapter switches the actions to the schema-loaded
            // state.
            if(m_documentResource == null){
            	setActions(FesaToolActionEvent.SCHEMA_LOADED);
            }
        }
    }
    
    
    /**
     * @return the xmlEditor
     */
    @Override
    public DOMXMLEditor getXmlEditor() {
        return xmlEditor;
    }

    
    /**
     * Shows statistics in a dialog: schema counts first, then, when an editor exists, document
     * counts and, in the extended style, model counts.
     */
    class ShowInfoAction extends AbstractAction {

        /**
         * The pattern prints at least one and at most three decimals. For example 2.5 shows as
         * "2.5", 3 as "3.0" and 1.23456 as "1.235".
         */
        private DecimalFormat decimalFormater = new DecimalFormat("####0.0##");
        private String prefix="     ";

        public ShowInfoAction(String name) {
            super(name, null);
        }

        public ShowInfoAction(String name, Icon icon) {
            super(name, icon);
            this.putValue(SHORT_DESCRIPTION, infoTooltip);
            putValue(LONG_DESCRIPTION, infoTooltip);
        }

        /**
         * Counts the schema's elements and adds up the attributes of every element location to
         * give an average. For example, 4 elements with 10 attributes gives 2.5. Each constraint
         * counts as either a standard schema constraint or a custom one, and a KeyRefConstr is
         * also counted a second time in the key-ref total.
         */
        private String getSchemaInfo(String uri) {
            if (uri != null) {
                SchemaParser parser;
                try {
                    parser = SchemaParser.getInstance(uri, config);
                } catch (FTInternalException e) {
                    log.error("Getting schema info for " + uri, e);
                    // A schema that cannot be loaded yields an error line instead of an exception,
                    // so the rest of the dialog still appears.
                    return prefix+"uri: " + uri + "\n"+prefix+"ERROR - unable to load\n";
                }
                int noElems = parser.getElements().size();
                int noAttr = 0;
                Iterator i = parser.getElements().keySet().iterator();
                while (i.hasNext()) {
                    ElementLocation eloc = (ElementLocation) i.next();
                    noAttr += parser.getAttributes(eloc).size();
                }
                int noCustConstr = 0;
                int noSchConstr = 0;
                int noKeyConstr = 0;
                Iterator i1 = parser.getConstraints().iterator();
                while (i1.hasNext()) {
                    SchemaConstraint constr = (SchemaConstraint) i1.next();
                    if (constr.isStdSchemaConstraint()) {
                        noSchConstr++;
                    }
                    else {
                        noCustConstr++;
                    }
                    if (constr instanceof KeyRefConstr) {
                        noKeyConstr++;
                    }
                }
                return prefix+"uri: " + uri + "\n"+prefix+"number of elements: " + noElems + "\n"+prefix+"avg no of attributes per element: " + decimalFormater.format((double) noAttr / (double) noElems) + "\n"+prefix+"no of custom constraints: " + noCustConstr + "\n"+prefix+"no of schema constraints: " + noSchConstr + "\n"+prefix+"no of KEY-REF constraints: " + noKeyConstr;
            }
            // Shown when the editor has no schema URI.
            return prefix+"schema not specified";
        }

        /**
         * With attr false, every element adds 1, so the result is the size of the subtree
         * including the root. With attr true, each element adds its own attribute count instead.
         * For example, a root with two children having 2, 1 and 0 attributes gives 3 elements and
         * 3 attributes, an average of 1.0.
         */
        private int countElements(Element root, boolean attr) {
            int result = 1;
            if(attr){
            	result = root.getAttributes().getLength();
            }
            Iterator i = UtilDOM.getChildren(root).iterator();
            while (i.hasNext()) {
                Element elem = (Element) i.next();
                result += countElements(elem, attr);
            }
            return result;
        }

        /**
         * A null info means no document was loaded. Otherwise doc must be non-null, because its
         * root element is walked twice, once for elements and once for attributes.
         */
        private String getDocumentInfo(FileDocumentInfo info, Document doc) {
            if (info == null) {
                return prefix+"document not loaded";
            }

            int noElems = countElements(doc.getDocumentElement(),false);
            int noAttr = countElements(doc.getDocumentElement(), true);
            return prefix+"uri: " + info.getFileUri() + "\n"+prefix+"schema: " + info.getSchemaUri() + "\n"+prefix+"number of elements: " + noElems + "\n"+prefix+"avg no of attributes per element: " + decimalFormater.format((double) noAttr / (double) noElems);
        }
        
        /**
         * Same counts as for the document, but for the reference model, without a schema line.
         */
        private String getModelInfo(FileDocumentInfo info, Document mDoc) {
            if (info == null) {
                return prefix+"template not loaded";
            }

            int noElems = countElements(mDoc.getDocumentElement(),false);
            int noAttr = countElements(mDoc.getDocumentElement(), true);
            return prefix+"uri: " + info.getFileUri() + "\n"+prefix+"number of elements: " + noElems + "\n"+prefix+"avg no of attributes per element: " + decimalFormater.format((double) noAttr / (double) noElems);
        }

        @Override
		public void actionPerformed(ActionEvent e) {
            StringBuffer sb = new StringBuffer();
            sb.append("Schema info\n");
            sb.append(getSchemaInfo(schemaURI));
            if (xmlEditor != null) {
                sb.append("\n\nDocument info\n");
                // These sections appear only when an editor exists, so getDocument is read from a
                // loaded editor.
                sb.append(getDocumentInfo((FileDocumentInfo)getCurrentDocInfo(), xmlEditor != null?xmlEditor.getDocument():null));
                if(geStyle == GEStyle.GE_EXTENDED){
	                sb.append("\n\nModel info\n");
	                sb.append(getModelInfo((FileDocumentInfo)getCurrentModInfo(), xmlEditor != null?xmlEditor.getModel():null));
                }
                // Adds a note when the editor's schema has changed since the document was opened,
                // for example after Load schema picked a different file.
                if ((schemaURI != null) && (getCurrentDocInfo() != null) && !schemaURI.equals(getCurrentDocInfo().getSchemaUri())) {
                    sb.append("\n\nNOTE: document's and editor's schema are different");
                }
            }
            JOptionPane.showMessageDialog(GeneralXMLEditor.this, sb.toString(), "Editor info", JOptionPane.INFORMATION_MESSAGE);
        }
    }

    /**
     * Checks that the schema can be obtained, then closes the current document and loads it again
     * from its resource, together with the model. It does not start from an empty document.
     */
    class NewDocument extends AbstractAction {

        public NewDocument(String name) {
            super(name, null);
        }

        public NewDocument(String name, Icon icon) {
            super(name, icon);
            this.putValue(SHORT_DESCRIPTION, newTooltip);
            putValue(LONG_DESCRIPTION, newTooltip);
        }

        @Override
		public void actionPerformed(ActionEvent e) {        	        	
            try {
                // A failing schema aborts the action before anything is closed.
                SchemaParser.getInstance(schemaURI, config);
            } catch (FTInternalException ex) {
                log.error("Internal problems while loading schema " + schemaURI, ex);
                JOptionPane.showMessageDialog(null, "Unable to load schema " + schemaURI + "\n" + ex.getUIMessage(), "Error", JOptionPane.ERROR_MESSAGE);
                return;
            }          
            try {  
                // Nothing happens when no document resource exists or when the user cancels in
                // close.
                if (m_documentResource == null || close() == JOptionPane.CANCEL_OPTION) return;
                // An empty model URI makes loadDocument skip the model.
                loadDocument(m_documentResource.getURI().toString(), model != null ? model.getURI().toString() : "");
		    }catch (IOException ioe) {
                log.error("I/O problems while loading "+m_documentResource+" or "+model, ioe);
                JOptionPane.showMessageDialog(null, "I/O problems while loading "+m_documentResource+" or "+model, "Error", JOptionPane.ERROR_MESSAGE);
            } catch (FTParsingException pe) {
                log.error("Parsing problems while loading "+m_documentResource+" or "+model, pe);
                JOptionPane.showMessageDialog(null, "Parsing problem while loading "+m_documentResource+" or "+model+"\n" + pe.getUIMessage(), "Error", JOptionPane.ERROR_MESSAGE);
            } catch (FTInternalException ex) {
                log.error("Internal problems while creating document", ex);
                JOptionPane.showMessageDialog(null, "Unable to create a new document.\n" + ex.getUIMessage(), "Error", JOptionPane.ERROR_MESSAGE);
            }
        }
    }


    /**
     * Imports a document file chosen by the user. The file is parsed and checked against the
     * schema, the user confirms, the current document is closed, and the new file is recorded and
     * loaded.
     */
    class ImportDocument extends AbstractAction {

        public ImportDocument(String name, Icon icon) {
            super(name, icon);
            this.putValue(SHORT_DESCRIPTION, importTooltip);
            putValue(LONG_DESCRIPTION, importTooltip);
        }

        @Override
		public void actionPerformed(ActionEvent e) {
        	String mPath = "";
        	String path = "";	
            // Select File
            try {
            	// In the extended style, the model's file path and title are taken from the
            	// current model, so the import loads it alongside the document.
            	if(geStyle == GEStyle.GE_EXTENDED && model!=null){
            		File mFileName = model.getFile();
            		if(mFileName != null){
            			
            			// The title is the file name up to its last dot. "plant.v2.xml" becomes
            			// "plant.v2", and a name without a dot is kept whole.
            			m_modelTittle = (mFileName.getName().lastIndexOf(".") > -1)?mFileName.getName().substring(0,mFileName.getName().lastIndexOf(".")):mFileName.getName();
            		}
            		mPath = model.getFile().getAbsolutePath();
	            }
            	File[] fns = UtilSWING.showImportXmlDialog(GeneralXMLEditor.this, userDirectory);
                // A cancelled dialog or a file that does not exist ends the action silently.
                if (fns==null  || !fns[0].exists()) {
                    return;
                }
                File fileName = fns[0];
                if (fileName == null) {
                    return;
                }
                
                // Save document Tittle to display
           		m_docTittle = (fileName.getName().lastIndexOf(".") > -1)?fileName.getName().substring(0,fileName.getName().lastIndexOf(".")):fileName.getName();
                
           		if (fileName == null) {
                    return;
                }
                
        		if (workingDirectory == null) {
                    userDirectory = fileName;
                }
                path = fileName.getAbsolutePath();
                // parse the XML against the schema to verify if the document has been correctly imported
                Document doc = m_xmlDocumentStore.getDoc(path, schemaURI, false);
                // validate the imported document and ask for confirmation
                boolean confirmation = UtilSWING.validateImport(doc, schemaURI, GeneralXMLEditor.this,config);
                
                // Nothing is loaded unless validateImport returned true and close did not cancel.
                // The resource is recorded before the document and model are loaded.
                if(confirmation && close() != JOptionPane.CANCEL_OPTION){
                	m_documentResource = new FileSystemResource(path);
                    loadDocument(path, mPath);
                }
            }
            catch (IOException ioe) {
                log.error("I/O problems while loading " + path+" or "+mPath, ioe);
                JOptionPane.showMessageDialog(null, "I/O problems while loading " + path+" or "+mPath, "Error", JOptionPane.ERROR_MESSAGE);
            }
            catch (FTParsingException pe) {
                log.error("Parsing problems while loading " + path+" or "+mPath, pe);
                
                JOptionPane.showMessageDialog(null, "Parsing problem while loading " + path+" or "+mPath + "\n" + pe.getUIMessage(), "Error", JOptionPane.ERROR_MESSAGE);
            }
            catch (FTInternalException ie) {
                log.error("Internal problems while loading " + path+" or "+mPath, ie);
                JOptionPane.showMessageDialog(null, "Internal problems while loading " + path+" or "+mPath + "\n" + ie.getUIMessage(), "Error", JOptionPane.ERROR_MESSAGE);
            } catch (Exception ex) {
                log.error("Unknown problem: " + ex.getMessage(), ex);
                JOptionPane.showMessageDialog(GeneralXMLEditor.this, "Unknown problem: " + ex.getMessage(), "Error",JOptionPane.ERROR_MESSAGE);
            }
        }
    }
    
    /**
     * Replaces the reference model of the open editor with a file chosen by the user. The new
     * model resource is recorded only after it has loaded.
     */
    class ImportModelDocument extends AbstractAction {

        public ImportModelDocument(String name, Icon icon) {
            super(name, icon);
            this.putValue(SHORT_DESCRIPTION, importModelTooltip);
            putValue(LONG_DESCRIPTION, importModelTooltip);
        }

        @Override
		public void actionPerformed(ActionEvent e) {
        	String mPath = "";       	
            File[] fns = UtilSWING.showImportXmlDialog(GeneralXMLEditor.this, userDirectory);
            if (fns==null  || !fns[0].exists()) {
                return;
            }	
            
    		File mFileName = fns[0];
    		if(mFileName != null){		    			
    			// Title rule as for documents: the file name up to its last dot.
    			m_modelTittle = (mFileName.getName().lastIndexOf(".") > -1)?mFileName.getName().substring(0,mFileName.getName().lastIndexOf(".")):mFileName.getName();
    		}
            mPath = mFileName.getAbsolutePath();
            
            try {
				loadModel(mPath);
				// Because this comes after loadModel, a parse or I/O failure leaves the previous
				// model resource in place.
				model =  new FileSystemResource(mPath);
				UABLogger.getLogger("UABLogger").log(Level.FINE, "The new Model has been loaded: "+mPath, UserReportGenerator.type.DATA);
			} catch (FTParsingException e1) {
				e1.printStackTrace();
				JOptionPane.showMessageDialog(GeneralXMLEditor.this, "Parsing problem while loading " + mPath + "\n" + e1.getUIMessage(), "Error", JOptionPane.ERROR_MESSAGE);
			} catch (FTInternalException e1) {
				e1.printStackTrace();
				JOptionPane.showMessageDialog(GeneralXMLEditor.this, "Internal problems while loading " + mPath + "\n" + e1.getUIMessage(), "Error", JOptionPane.ERROR_MESSAGE);
			} catch (IOException e1) {
				e1.printStackTrace();
				JOptionPane.showMessageDialog(GeneralXMLEditor.this, "I/O problems while loading " + mPath, "Error", JOptionPane.ERROR_MESSAGE);
			}
        }   
       
    }

    /**
     * Save when exportAs is false and Save As when it is true. currentFile remembers the last
     * target, and close clears it.
     */
    class ExportDocument extends AbstractAction {

        private final boolean exportAs;
        File currentFile = null;

        public ExportDocument(String name, Icon icon) {
            this(name, icon, true);
        }

        public ExportDocument(String name, Icon icon, boolean exportAs) {
            super(name, icon);
            this.exportAs = exportAs;
            this.putValue(SHORT_DESCRIPTION, exportTooltip);
            putValue(LONG_DESCRIPTION, exportTooltip);
        }

        @Override
		public void actionPerformed(ActionEvent e) {
            // The event is built from the info before saving, so after Save As it still carries
            // the previous path.
            FesaToolActionEvent ae = new FesaToolActionEvent(GeneralXMLEditor.this, getCurrentDocInfo(), FesaToolActionEvent.DOCUMENT_SAVED);
            FileDocumentInfo currDocInfo = (FileDocumentInfo) getCurrentDocInfo();
            Document currDoc = xmlEditor.getDocument();
            // When a document resource exists, its file overrides currentFile, so Save writes back
            // to the resource file.
            if(m_documentResource != null){
	            try {
					currentFile = m_documentResource.getFile();
				} catch (IOException e1) {
					throw new RuntimeException(e1);
				}
            }
            // Set File
            String path = null;
            boolean localExportAs = exportAs;
            if (currentFile != null){
            	path = currentFile.getAbsolutePath();
	            // A target file that no longer exists on disk forces the dialog even for plain
	            // Save.
	            if (!new File(path).exists()) localExportAs = true;
            }
            try {
                // Writes directly without asking, then fires DOCUMENT_SAVED and clears the store
                // flag that close checks.
                if (!localExportAs && currentFile != null) {
                    path = currentFile.getAbsolutePath();
                    XMLDocumentStore.saveToFile(currDoc, path);
                    fireFesaToolActionEvent(ae);
                    setStoreNeeded(false);
                }
                else {
                    // The dialog receives the action's own exportAs flag, not localExportAs. A
                    // null return means the user cancelled and nothing is written.
                    File fileName = UtilSWING.showExportXmlDialog(exportAs,GeneralXMLEditor.this, userDirectory);
                    if (fileName != null) {
                        path = fileName.getAbsolutePath();
                        currentFile = fileName;
                        if (workingDirectory == null) {
                            userDirectory = currentFile;
                        }
                        XMLDocumentStore.saveToFile(currDoc, path);
                        xmlEditor.setDocTittle((currentFile.getName().lastIndexOf(".") > -1)?currentFile.getName().substring(0,currentFile.getName().lastIndexOf(".")):fileName.getName());
                        fireFesaToolActionEvent(ae);
                        setStoreNeeded(false);
                        // The new file becomes the document resource and the document info, so
                        // later Saves go to it directly.
                        setDocument(new FileSystemResource(currentFile));
                        currentDocInfo = new FileDocumentInfo(path, schemaURI);
                    } 
                }
                // Repaints after either branch, including when the dialog was cancelled.
                xmlEditor.repaint();
            }
            catch (Exception ex) {
                // On any failure the store flag stays set, so close treats the document as
                // unsaved.
                log.error("Could not save document to " + path, ex);
                JOptionPane.showMessageDialog(GeneralXMLEditor.this, "Could not save document to " + path + "\n" + ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
            }
        }
    }
    

    /**
     * Arguments must be flag/value pairs using -s, -d or -t, each flag at most once. The value
     * after a flag is skipped unchecked. Positions in messages count from 1. For example, "-s
     * a.xsd -s b.xsd" fails with "arg 3 - '-s' is already specified", and "-x" fails with "arg 1 -
     * unknown parameter".
     */
    private static void validateMainArguments(String[] args) throws FTBadParameterException  {
        Set specified = new HashSet();
        for (int i = 0; i < args.length; i++) {
        	String errMsg = null;
            if (ARG_SCHEMA.equals(args[i]) || ARG_DOCUMENT.equals(args[i]) || ARG_TITLE.equals(args[i])) {
                if (specified.contains(args[i])) {
                	errMsg = "'"+args[i]+"' is already specified";
                }
                else {
                    specified.add(args[i]);
                    i++;
                    // For a lone "-d", i becomes 1 and equals the length, so the message reads
                    // "arg 2 - value for '-d' is missing".
                    if (i >= args.length) {
                    	errMsg = "value for '"+args[i - 1]+"' is missing";
                    }
                }
            }
            else {
                errMsg = "unknown parameter";
            }
            if (errMsg != null) {
            	throw new FTBadParameterException("arg "+(i+1)+" - "+errMsg);
            }
        }
        // check for system properties
        if (System.getProperties().containsKey(PROP_SCHEMA)) {
         specified.add(ARG_SCHEMA);
        }
        if (System.getProperties().containsKey(PROP_DOCUMENT)) {
         specified.add(ARG_DOCUMENT);
        }
        // check for -d without -s
        if (specified.contains(ARG_DOCUMENT)&&!specified.contains(ARG_SCHEMA)) {
         // A document can only be parsed against a schema, so -d or its property needs -s or its
         // property.
         throw new FTBadParameterException( "document has been specified but schema not");
        }
    }

    /**
     * Method for getting working directory specified in program properties
     * @return working directoy
     */
    private static String getWorkingDirectory() {
        // try to find dir based on current operating system
        String dir = null;
        // The full os.name is tried first, as in "fesa.gedit.workingDir.Windows 10". Otherwise
        // names starting with "Windows" fall back to ".windows" and all others to ".unix". null is
        // returned when neither property is set.
        String osId = System.getProperty("os.name");
        dir = System.getProperty(PROP_WORKING_DIR + osId);
        if (dir != null) {
            return dir;
        }
        //check for defult value
        if (osId.startsWith("Windows")) {
            osId = PROP_WORKING_DIR_WINDOWS;
        }
        else {
            osId = PROP_WORKING_DIR_UNIX;
        }
        dir = System.getProperty(PROP_WORKING_DIR + osId);
        return dir;
    }
    
    /**
     * The schema must be loaded before the document, because loadDocument parses against
     * schemaURI. Then the document loads with or without the model, and the working-directory
     * property finally overrides the dialog start point. Any exception ends the process with
     * status 1.
     */
    @Override
    public void init() {    	
        
        try {       
        	 if(m_schema != null){
        		 loadSchema(m_schema.getURL().toString());
        		 userDirectory = m_schema.getFile();
        	 }
        	    
            if (m_documentResource != null) {
            	if(model != null){
            		String modelFileName = model.getFile().getAbsolutePath();
            		if(geStyle == GEStyle.GE_EXTENDED){
             			 // The title is the text after the last "/" up to the last dot, so
             			 // "/home/u/model.xml" gives "model".
             			 m_modelTittle = (modelFileName.lastIndexOf(".") > -1)?modelFileName.substring(modelFileName.lastIndexOf("/") + 1,modelFileName.lastIndexOf(".")):modelFileName;
             		 }
              		 String docPath = m_documentResource.getURL().toString(); 
              		 // The same rule applied to the URL string, so "file:/home/u/plant.xml" gives
              		 // "plant".
              		 m_docTittle =  (docPath.lastIndexOf(".") > -1)?docPath.substring(docPath.lastIndexOf("/") + 1,docPath.lastIndexOf(".")):docPath;
              		 // The model URL is passed in every style, but loadDocument reads it only in
              		 // the extended style.
              		 loadDocument(m_documentResource.getURL().toString(),model.getURL().toString());
              		 userDirectory = m_documentResource.getFile();
	
            	}
            	else{
            		String docPath = m_documentResource.getURL().toString();
           		    m_docTittle =  (docPath.lastIndexOf(".") > -1)?docPath.substring(docPath.lastIndexOf("/") + 1,docPath.lastIndexOf(".")):docPath;
                   	loadDocument(m_documentResource.getURL().toString(), "");
                    userDirectory = m_documentResource.getFile();
            	}
            	
            }                         
            // get working directory from system property
            workingDirectory = getWorkingDirectory();
            // A configured working directory overrides the file-based start points set above.
            if (workingDirectory != null) {
                userDirectory = new File(workingDirectory);
            }
        }  
        catch (Exception e) {
            // catch-all statement; should never gets here
            log.error("Unknown exception in main loop", e);
            System.exit(1);
        }
        // Action states are only switched when a schema was given. Without one, every document
        // action stays disabled as set in initActions.
        if(m_schema != null){
	        if(m_documentResource != null){
	        	setActions(FesaToolActionEvent.DOCUMENT_LOADED);
	        }
	        else{
	        	setActions(FesaToolActionEvent.SCHEMA_LOADED);
	        }
        }
    }
    
    public void main() { 	
    	
    }

    /**
     * Starts the editor: -s schema, -d document, -t title, or the properties fesa.gedit.schema, .doc, .title.
     */
    public static void main(String[] args) {
        try {
            validateMainArguments(args);
        } catch (FTBadParameterException e) {
            System.err.println("Usage: GeneralXMLEditor [-s schema.xsd [-d document.xml]] [-t title]\n" + e.getUIMessage());
            System.exit(1);
        }
        // Properties give the starting values, and command-line pairs override them.
        String[] values = { System.getProperty(PROP_SCHEMA), System.getProperty(PROP_DOCUMENT), System.getProperty(PROP_TITLE) };
        for (int i = 0; i < args.length; i += 2) {
            // Slot 0 is the schema, slot 1 the document, and any other flag (only -t passes
            // validation) is the title. For example, "-s a.xsd -t Ed" gives {a.xsd, document
            // property, Ed}.
            values[ARG_SCHEMA.equals(args[i]) ? 0 : ARG_DOCUMENT.equals(args[i]) ? 1 : 2] = args[i + 1];
        }
        // The window is built and shown on the Swing event thread.
        javax.swing.SwingUtilities.invokeLater(() -> {
            GeneralXMLEditor editor = new GeneralXMLEditor(GEStyle.GE_DEFAULT);
            // A string starting with a URL scheme of at least two characters, such as
            // "file:/x.xsd" or "classpath:s.xsd", goes through Spring's resource loader. Anything
            // else, including "C:" paths, is treated as a file path.
            java.util.function.Function<String, Resource> res = s -> s.matches("[a-zA-Z][a-zA-Z0-9+.-]+:.*") ? new org.springframework.core.io.DefaultResourceLoader().getResource(s) : new FileSystemResource(s);
            try {
                if (values[0] != null) editor.setSchema(res.apply(values[0]));
            } catch (RuntimeException e) {
                // setSchema wraps every failure in a RuntimeException, so the message of its cause
                // is printed before exiting with status 1.
                System.err.println(e.getCause().getMessage());
                System.exit(1);
            }
            if (values[1] != null) editor.setDocument(res.apply(values[1]));
            // Without a title, the current static title is set again, so the frame shows it.
            editor.setTitle(values[2] != null ? values[2] : editor.getTitle());
            editor.init();
            editor.run();
        });
    }
    

	/**
	 * Registers the close handler, places this panel in the frame, sizes and centres it at 1024 by
	 * 800, and makes it visible. Any exception ends the process with status 1.
	 */
	@Override
	public void run() {

		   try {
	            fdt.addWindowListener(new WindowAdapter() {
	                @Override
	                public void windowClosing(WindowEvent e) {
	              	  
	                	// exit() decides whether the application may quit. Only YES_OPTION hides
	                	// the frame and stops the JVM.
	                	if(exit()==JOptionPane.YES_OPTION){
	                		parentFrame.setVisible(false);
	    					System.exit(0);
	    				}
	                    
	                }
	            });
	            
	            fdt.getContentPane().add(this);
	            fdt.setSize(1024, 800);
	            UtilSWING.centerOnScreen(fdt, 1024, 800);
	            try {
	                // The application icon is applied only when none was set earlier, for example
	                // through setImage.
	                if (fdt.getIconImage() == null) {
	                    fdt.setIconImage(new ImageIcon(new ClassPathResource("/research/ch/cern/unicos/gui/icons/uabIcon.jpg").getURL()).getImage());
	                }
	            }
	            catch (IOException e) {
	                log.error("Icon not loaded: " + e.getMessage());
	            }
	            fdt.setVisible(true);
	        }
	        catch (Exception e) {
	            // catch-all statement; should never gets here
	            log.error("Unknown exception in main loop", e);
	            System.exit(1);
	        }
		
	}
	/**
	 * @return the editor title
	 */
	@Override
	public String getTitle() {
		// geTitle is static, so every instance reads the title set last.
		return geTitle;
	}
	
	/**
	 * set title
	 */
	@Override
	public void setTitle(String title){
		// Updates the shared title and the frame caption together.
		geTitle = title;
		fdt.setTitle(geTitle);
	}
	
	/**
	 * set Icon Image
	 * @param image
	 */
	@Override
	public void setImage(Image image){
		fdt.setIconImage(image);
	}

	@Override
	public void setStyle(GEStyle style) {
		geStyle = style;		
	}
	
	@Override
	public Resource getDocument(){
		// Returns the same resource as getCurrentConfig.
		return m_documentResource;
	}
	
	@Override
	public Resource getCurrentConfig() {
		return m_documentResource;
	}
	
	/**
	 * Only records the resource, copying jar entries to user.home first as setModel does. The file
	 * is read later by init or by New. A null argument is ignored, and any failure is rethrown
	 * unchecked.
	 */
	@Override
	public void setDocument(Resource file){	
		try {
			
			if ((file == null)){
				return;
			}
			
			if(file.getURI().toString().contains(".jar!")){
				String newFilePath = System.getProperty("user.home") + File.separator + file.getFilename();
				copyFile(file.getURL().openStream(), newFilePath);
				file = new FileSystemResource(newFilePath);
			}	
			m_documentResource = file;
		} 
		catch (Exception e) {
			throw new RuntimeException(e);
		}	
	}
	
	@Override
	public void setCurrentConfig(Resource file){
		// Unlike setDocument, this loads immediately. It copies jar entries, closes the current
		// document and returns if the user cancels, then loads without a model. The resource is
		// recorded only after loading succeeds.
		try {
			
			if ((file == null) ){
				return;
			}
			
			if(file.getURI().toString().contains(".jar!")){
				String newFilePath = System.getProperty("user.home") + File.separator + file.getFilename();
				copyFile(file.getURL().openStream(), newFilePath);
				file = new FileSystemResource(newFilePath);
			}
			if (close() == JOptionPane.CANCEL_OPTION) return;
			loadDocument(file.getURI().toString(),"");
			
			m_documentResource = file;
		} 
		catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public Resource getSchema() {
		return m_schema;
	}

	/**
	 * A jar entry is copied to a temporary "UABSchema" file that is deleted when the JVM exits.
	 * The cached parser is then dropped and the schema loaded. m_schema changes only if all of
	 * this succeeds, and a null argument fails on getURI and is rethrown wrapped.
	 */
	@Override
	public void setSchema(Resource schema) {
		try {
			if(schema.getURI().toString().contains(".jar!")){
				File tmpFile = File.createTempFile("UABSchema", null);
				tmpFile.deleteOnExit();
				
				String newFilePath = tmpFile.getAbsolutePath();
				copyFile(schema.getURI().toURL().openStream(), newFilePath);
		
				schema = new FileSystemResource(newFilePath);
			}	
			SchemaParser.removeInstance(schema.getURI().toString());			
			loadSchema(schema.getURI().toString());		
			
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		m_schema = schema;
	}
    
    /**
     * Creates the parent directories, then copies the stream in 1024-byte chunks, overwriting any
     * existing file. Both streams are closed by the try-with-resources, including the caller's
     * input stream. Failures are logged at SEVERE and rethrown unchecked.
     */
    private void copyFile(InputStream in, String destination){
		File destFile = new File(destination);
		File directory = new File(destFile.getParent());
		
		if(directory != null){
			directory.mkdirs();
		}
		try (in; OutputStream out = new FileOutputStream(destFile)) {
			
			byte[] buf = new byte[1024];
			int len;
			// read returns -1 at end of stream, which ends the loop.
			while ((len = in.read(buf)) > 0){
				out.write(buf, 0, len);
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();					
			UABLogger.getLogger("UABLogger").log(Level.SEVERE, "Unable to find the file: "+destFile.getAbsolutePath());
			throw new RuntimeException(e);
		} catch (IOException e) {
			e.printStackTrace();
			UABLogger.getLogger("UABLogger").log(Level.SEVERE, "IOException trying to copy the file: "+destFile.getAbsolutePath() + " to: "+destination);
			throw new RuntimeException(e);
		}
	}
    /**
     * Set in the constructor. It holds the "defaultModel" entry written by the save-as-default
     * model action.
     */
    Preferences pref;

	@Override
	public Logger getLog() {
		return log;
	}


	/**
	 * Only stores and returns the path. Nothing here passes it to generateSchema.
	 */
	public String getXsltFile() {
		return xsltFile;
	}

	public void setXsltFile(String xsltFile) {
		this.xsltFile = xsltFile;
	}

}
