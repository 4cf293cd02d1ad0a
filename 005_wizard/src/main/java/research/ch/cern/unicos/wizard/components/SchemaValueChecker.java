/*
 * Checks a string value against the simple type that a parsed XSD gives an element, and returns an
 * empty string or a message that can be shown to the user. The constructor parses the schema once,
 * and check works from it. check finds the element declaration, and resolveBase and
 * resolveSimpleType then follow type and base references down to a built-in type. Along the way
 * they collect every restriction they pass through. checkBase tests the value against the built-in
 * type, then checkFacets runs over each collected restriction in turn until one fails. elementName
 * turns an XPath into the element name that check expects.
 */
package research.ch.cern.unicos.wizard.components;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.springframework.core.io.Resource;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

import cern.fesa.tools.FTException;

/**
 * Checks a value against the simple type an XSD gives to an element: the built-in base type (string, integer
 * types, decimal types, boolean) and the facets length, minLength, maxLength, pattern, enumeration and the
 * inclusive/exclusive bounds.
 */
final class SchemaValueChecker {

    /**
     * Namespace of the XSD vocabulary; elements and type prefixes are matched against it, not
     * against a prefix such as "xs".
     */
    private static final String XS = "http://www.w3.org/2001/XMLSchema";

    private static final Pattern NAME_PREDICATE = Pattern.compile("@?name\\s*=\\s*['\"]([^'\"]+)['\"]");

    private final Document schema;

    /**
     * Reads the schema.
     *
     * @param xsd the schema
     * @throws FTException if the schema is not well-formed
     * @throws IOException if the schema can not be read
     */
    SchemaValueChecker(Resource xsd) throws FTException, IOException {
        // The stream is closed by try-with-resources; read failures leave as IOException, while
        // parse and configuration failures are wrapped in FTException.
        try (InputStream in = xsd.getInputStream()) {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            // Namespace awareness is required: without it getLocalName and getNamespaceURI give
            // null, and no schema element would be found.
            factory.setNamespaceAware(true);
            schema = factory.newDocumentBuilder().parse(in);
        } catch (ParserConfigurationException | SAXException e) {
            throw new FTException("The schema " + xsd.getDescription() + " can not be read: " + e.getMessage(), e);
        }
    }

    /**
     * Gives the element name an XPath points at: the name predicate of its last step (name='X') or the step name.
     *
     * @param xPath the XPath
     * @return the element name
     */
    static String elementName(String xPath) {
        int depth = 0;
        int start = 0;
        // Slashes inside brackets are skipped by tracking bracket depth, so for a/b[@name='x/y']/c
        // the last step starts at c.
        for (int i = 0; i < xPath.length(); i++) {
            char c = xPath.charAt(i);
            if (c == '[') {
                depth++;
            } else if (c == ']') {
                depth--;
            } else if (c == '/' && depth == 0) {
                start = i + 1;
            }
        }
        String step = xPath.substring(start);
        int predicate = step.indexOf('[');
        if (predicate >= 0) {
            // Example: the step param[@name='Speed'] gives Speed; a step without a name predicate
            // falls back to its step name.
            Matcher m = NAME_PREDICATE.matcher(step.substring(predicate));
            if (m.find()) {
                return m.group(1);
            }
            step = step.substring(0, predicate);
        }
        step = step.replace("@", "");
        // A namespace prefix and an attribute sign are dropped: cfg:Param gives Param and @unit
        // gives unit.
        return step.substring(step.indexOf(':') + 1).trim();
    }

    /**
     * Checks a value.
     *
     * @param elementName the element whose type applies
     * @param value the value
     * @return "" when the value is valid or the element is not declared, else the reason
     */
    String check(String elementName, String value) {
        Element element = findNamed("element", elementName);
        if (element == null) {
            return "";
        }
        List<Element> restrictions = new ArrayList<>();
        // restrictions ends up ordered from the element's own type towards the built-in base; a
        // null base (a complex, list, union or unresolvable type) leaves the value unchecked.
        String base = resolveBase(element, restrictions, 0);
        if (base == null) {
            return "";
        }
        // Only string-like bases keep surrounding spaces; numbers and booleans are trimmed before
        // checking.
        boolean string = !isInteger(base) && !isDecimal(base) && !"boolean".equals(base);
        String v = string ? value : value.trim();
        String result = checkBase(base, v);
        for (int i = 0; result.isEmpty() && i < restrictions.size(); i++) {
            // Bounds are compared only for numeric bases. The loop stops at the first restriction
            // that reports a failure.
            result = checkFacets(restrictions.get(i), v, !string && !"boolean".equals(base));
        }
        return result;
    }

    private String resolveBase(Element holder, List<Element> restrictions, int depth) {
        // The depth limit ends resolution of a chain of more than 20 derived simple types,
        // including a cycle, which leaves the value unchecked.
        if (depth > 20) {
            return null;
        }
        // The holder is either an element, whose type sits in "type", or a restriction, whose type
        // sits in "base".
        String type = holder.getAttribute(holder.getLocalName().equals("restriction") ? "base" : "type");
        if (!type.isEmpty()) {
            int colon = type.indexOf(':');
            String prefix = colon < 0 ? null : type.substring(0, colon);
            String local = type.substring(colon + 1);
            // A missing prefix is looked up as the default namespace, so an unprefixed built-in
            // type is recognised when the schema namespace is the default one.
            if (XS.equals(holder.lookupNamespaceURI(prefix))) {
                return local;
            }
            // A type outside the schema namespace is looked up by its local name among all
            // simpleType declarations.
            Element named = findNamed("simpleType", local);
            return named == null ? null : resolveSimpleType(named, restrictions, depth);
        }
        Element inline = child(holder, "simpleType");
        return inline == null ? null : resolveSimpleType(inline, restrictions, depth);
    }

    private String resolveSimpleType(Element simpleType, List<Element> restrictions, int depth) {
        Element restriction = child(simpleType, "restriction");
        if (restriction == null) {
            // list or union: not checked
            return null;
        }
        restrictions.add(restriction);
        return resolveBase(restriction, restrictions, depth + 1);
    }

    private static String checkBase(String base, String v) {
        try {
            if (isInteger(base)) {
                BigInteger i = new BigInteger(v);
                if ((base.startsWith("unsigned") || base.equals("nonNegativeInteger")) && i.signum() < 0
                        || base.equals("positiveInteger") && i.signum() <= 0) {
                    return "The value must be a " + (base.equals("positiveInteger") ? "positive" : "non negative") + " integer number";
                }
                if (base.equals("negativeInteger") && i.signum() >= 0 || base.equals("nonPositiveInteger") && i.signum() > 0) {
                    return "The value must be a " + (base.equals("negativeInteger") ? "negative" : "non positive") + " integer number";
                }
                // Example: byte allows a bitLength of at most 7, so 127 passes and 128 fails,
                // while unsignedByte allows 8, so 255 passes and 256 fails. Negative unsigned
                // values were already rejected by the sign check.
                int bits = base.matches("(unsigned)?[Bb]yte") ? 8 : base.matches("(unsigned)?[Ss]hort") ? 16 : base.matches("int|unsignedInt") ? 32 : base.matches("long|unsignedLong") ? 64 : 0;
                if (bits > 0 && i.bitLength() > (base.startsWith("unsigned") ? bits : bits - 1)) {
                    return "The value is out of the " + base + " range";
                }
            } else if (isDecimal(base)) {
                // float and double also accept INF, -INF and NaN; decimal does not.
                if (!base.equals("decimal") && v.matches("-?INF|NaN")) {
                    return "";
                }
                new BigDecimal(v);
            } else if ("boolean".equals(base) && !v.matches("true|false|1|0")) {
                return "The value must be true or false";
            }
        } catch (NumberFormatException e) {
            // Both BigInteger and BigDecimal report unparsable text here. An empty value reads as
            // missing, and other text gets "an integer number" or "a number".
            return v.isEmpty() ? "A value is required" : "The value must be " + (isInteger(base) ? "an integer" : "a") + " number";
        }
        return "";
    }

    private static String checkFacets(Element restriction, String v, boolean numeric) {
        List<String> enumeration = new ArrayList<>();
        List<String> patterns = new ArrayList<>();
        // The length is counted in code points, so a character outside the Basic Multilingual
        // Plane counts as one.
        int length = v.codePointCount(0, v.length());
        for (Node n = restriction.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (!(n instanceof Element) || !XS.equals(n.getNamespaceURI())) {
                continue;
            }
            String facet = n.getLocalName();
            String limit = ((Element) n).getAttribute("value");
            String result = "";
            switch (facet) {
            case "enumeration":
                enumeration.add(limit);
                break;
            case "pattern":
                patterns.add(limit);
                break;
            case "length":
                result = length != Integer.parseInt(limit) ? "The value must have " + limit + " characters" : "";
                break;
            case "minLength":
                result = length < Integer.parseInt(limit) ? (length == 0 ? "A value is required" : "The value must have at least " + limit + " characters") : "";
                break;
            case "maxLength":
                result = length > Integer.parseInt(limit) ? "The value must have at most " + limit + " characters" : "";
                break;
            case "minInclusive":
            case "minExclusive":
            case "maxInclusive":
            case "maxExclusive":
                result = numeric ? checkBound(facet, limit, v) : "";
                break;
            default:
                break;
            }
            if (!result.isEmpty()) {
                return result;
            }
        }
        // Enumeration and pattern facets are gathered over the whole restriction and checked after
        // the other facets. The value must equal one enumeration exactly, and it is enough for it
        // to match any one pattern.
        if (!enumeration.isEmpty() && !enumeration.contains(v)) {
            return "The value must be one of " + enumeration;
        }
        if (!patterns.isEmpty() && patterns.stream().noneMatch(p -> matches(p, v))) {
            return "The value must match " + String.join(" or ", patterns);
        }
        return "";
    }

    private static String checkBound(String facet, String limit, String v) {
        int cmp;
        try {
            // A value or limit that is not a decimal number yields no bound message.
            cmp = new BigDecimal(v).compareTo(new BigDecimal(limit));
        } catch (NumberFormatException e) {
            return "";
        }
        boolean ok;
        switch (facet) {
        case "minInclusive":
            ok = cmp >= 0;
            break;
        case "minExclusive":
            ok = cmp > 0;
            break;
        case "maxInclusive":
            ok = cmp <= 0;
            break;
        default:
            ok = cmp < 0;
            break;
        }
        // Example: maxExclusive 10 with value 10 gives cmp 0, which fails with "The value must be
        // less than 10".
        return ok ? "" : "The value must be " + (facet.startsWith("min") ? "greater" : "less") + " than "
                + (facet.endsWith("Inclusive") ? "or equal to " : "") + limit;
    }

    private static boolean matches(String pattern, String v) {
        try {
            // String.matches requires the whole value to match, in line with XSD patterns. A
            // pattern that Java cannot compile counts as matched.
            return v.matches(pattern);
        } catch (PatternSyntaxException e) {
            return true;
        }
    }

    private static boolean isInteger(String base) {
        return base.matches("int|integer|long|short|byte|(non)?(Positive|Negative)Integer|(positive|negative)Integer|unsigned(Int|Long|Short|Byte)");
    }

    private static boolean isDecimal(String base) {
        return base.matches("decimal|double|float");
    }

    private Element findNamed(String kind, String name) {
        // Candidates come in document order and include local declarations, so the first
        // declaration with that name wins.
        NodeList nodes = schema.getElementsByTagNameNS(XS, kind);
        for (int i = 0; i < nodes.getLength(); i++) {
            Element e = (Element) nodes.item(i);
            if (name.equals(e.getAttribute("name"))) {
                return e;
            }
        }
        return null;
    }

    private static Element child(Element parent, String localName) {
        // Only direct children in the schema namespace are searched, and the first one with the
        // local name is returned.
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && XS.equals(n.getNamespaceURI()) && localName.equals(n.getLocalName())) {
                return (Element) n;
            }
        }
        return null;
    }
}
