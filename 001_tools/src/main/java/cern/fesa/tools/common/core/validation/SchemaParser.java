package cern.fesa.tools.common.core.validation;

import cern.fesa.tools.Config;
import cern.fesa.tools.FTInternalException;
import cern.fesa.tools.common.core.constr.KeyRefConstr;
import cern.fesa.tools.common.core.constr.SchemaConstraint;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import javax.xml.XMLConstants;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;

import org.apache.xerces.impl.xs.XSImplementationImpl;
import org.apache.xerces.xs.StringList;
import org.apache.xerces.xs.XSAttributeUse;
import org.apache.xerces.xs.XSComplexTypeDefinition;
import org.apache.xerces.xs.XSConstants;
import org.apache.xerces.xs.XSElementDeclaration;
import org.apache.xerces.xs.XSIDCDefinition;
import org.apache.xerces.xs.XSModel;
import org.apache.xerces.xs.XSModelGroup;
import org.apache.xerces.xs.XSNamedMap;
import org.apache.xerces.xs.XSObjectList;
import org.apache.xerces.xs.XSParticle;
import org.apache.xerces.xs.XSTypeDefinition;
import org.xml.sax.SAXException;

/**
 * The elements, attributes and identity constraints of an XML-schema (no namespace), with the compiled schema for
 * validation. One parser per schema URI is kept.
 */
public class SchemaParser {

    private static final Logger LOGGER = Logger.getLogger(SchemaParser.class.getName());

    private static final Map<String, SchemaParser> INSTANCES = new HashMap<String, SchemaParser>();

    private final Map<ElementLocation, XSElementDeclaration> elements = new LinkedHashMap<ElementLocation, XSElementDeclaration>();
    private final Map<ElementLocation, List<AttributeLocation>> attributes = new HashMap<ElementLocation, List<AttributeLocation>>();
    private final Map<String, SchemaConstraint> constraints = new LinkedHashMap<String, SchemaConstraint>();
    private final Schema schema;

    /**
     * Gives the parser of a schema, parsing it on first use.
     * 
     * @param uri
     *            schema path or URL
     * @param config
     *            tool settings
     * @return the parser
     * @throws FTInternalException
     *             if the schema cannot be read or compiled
     */
    public static synchronized SchemaParser getInstance(String uri, Config config) throws FTInternalException {
        SchemaParser parser = INSTANCES.get(uri);
        if (parser == null) {
            parser = new SchemaParser(uri);
            INSTANCES.put(uri, parser);
        }
        return parser;
    }

    /**
     * Forgets the parser of a schema, so that the next use parses it again.
     * 
     * @param uri
     *            schema path or URL
     */
    public static synchronized void removeInstance(String uri) {
        INSTANCES.remove(uri);
    }

    /**
     * @param uri
     *            a path or a URL (a scheme of one letter is a drive letter)
     * @return the URL string
     */
    static String toUrl(String uri) {
        if (uri.matches("[a-zA-Z][a-zA-Z0-9+.-]+:.*")) {
            return uri;
        }
        return new File(uri).toURI().toString();
    }

    private SchemaParser(String uri) throws FTInternalException {
        String url = toUrl(uri);
        try {
            schema = SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI).newSchema(new URL(url));
        }
        catch (SAXException | MalformedURLException e) {
            throw new FTInternalException("Cannot load XML-schema " + uri, e);
        }
        XSModel model = new XSImplementationImpl().createXSLoader(null).loadURI(url);
        if (model == null) {
            throw new FTInternalException("Cannot load XML-schema " + uri);
        }
        XSNamedMap globals = model.getComponents(XSConstants.ELEMENT_DECLARATION);
        for (int i = 0; i < globals.getLength(); i++) {
            addElement("/", (XSElementDeclaration) globals.item(i), new ArrayList<XSTypeDefinition>());
        }
        LOGGER.fine("Schema " + uri + ": " + elements.size() + " elements, " + constraints.size() + " constraints");
    }

    private void addElement(String rootPath, XSElementDeclaration decl, List<XSTypeDefinition> typesOnPath) {
        ElementLocation loc = new ElementLocation(rootPath, decl.getName());
        elements.put(loc, decl);
        XSNamedMap idcs = decl.getIdentityConstraints();
        for (int i = 0; i < idcs.getLength(); i++) {
            addConstraint((XSIDCDefinition) idcs.item(i));
        }
        if (!(decl.getTypeDefinition() instanceof XSComplexTypeDefinition)) {
            return;
        }
        XSComplexTypeDefinition type = (XSComplexTypeDefinition) decl.getTypeDefinition();
        List<AttributeLocation> attrs = new ArrayList<AttributeLocation>();
        XSObjectList uses = type.getAttributeUses();
        for (int i = 0; i < uses.getLength(); i++) {
            attrs.add(new AttributeLocation(rootPath, decl.getName(), ((XSAttributeUse) uses.item(i)).getAttrDeclaration().getName()));
        }
        attributes.put(loc, attrs);
        // stop on recursion: the type is already being walked above this element
        if (typesOnPath.contains(type) || type.getParticle() == null) {
            return;
        }
        typesOnPath.add(type);
        addParticle(loc.getPath(), type.getParticle(), typesOnPath);
        typesOnPath.remove(typesOnPath.size() - 1);
    }

    private void addParticle(String path, XSParticle particle, List<XSTypeDefinition> typesOnPath) {
        if (particle.getTerm() instanceof XSElementDeclaration) {
            addElement(path, (XSElementDeclaration) particle.getTerm(), typesOnPath);
        }
        else if (particle.getTerm() instanceof XSModelGroup) {
            XSObjectList particles = ((XSModelGroup) particle.getTerm()).getParticles();
            for (int i = 0; i < particles.getLength(); i++) {
                addParticle(path, (XSParticle) particles.item(i), typesOnPath);
            }
        }
    }

    private void addConstraint(XSIDCDefinition idc) {
        List<String> fields = new ArrayList<String>();
        StringList fieldStrs = idc.getFieldStrs();
        for (int i = 0; i < fieldStrs.getLength(); i++) {
            fields.add(fieldStrs.item(i));
        }
        SchemaConstraint constr;
        if (idc.getCategory() == XSIDCDefinition.IC_KEYREF) {
            constr = new KeyRefConstr(idc.getName(), idc.getRefKey().getName(), idc.getSelectorStr(), fields);
        }
        else {
            SchemaConstraint.Kind kind = idc.getCategory() == XSIDCDefinition.IC_KEY ? SchemaConstraint.Kind.KEY : SchemaConstraint.Kind.UNIQUE;
            constr = new SchemaConstraint(idc.getName(), idc.getSelectorStr(), fields, kind, true);
        }
        constraints.put(idc.getName(), constr);
    }

    /**
     * @return every element the schema allows, by location, with its declaration
     */
    public Map<ElementLocation, XSElementDeclaration> getElements() {
        return Collections.unmodifiableMap(elements);
    }

    /**
     * @param loc
     *            an element location
     * @return the attributes the schema declares for that element (empty if none or unknown)
     */
    public Collection<AttributeLocation> getAttributes(ElementLocation loc) {
        List<AttributeLocation> attrs = attributes.get(new ElementLocation(loc.getRootPath(), loc.getElementName()));
        return attrs == null ? Collections.<AttributeLocation> emptyList() : attrs;
    }

    /**
     * @return the identity constraints of the schema
     */
    public Collection<SchemaConstraint> getConstraints() {
        return Collections.unmodifiableCollection(constraints.values());
    }

    /**
     * @return the compiled schema, for validation
     */
    public Schema getSchema() {
        return schema;
    }
}
