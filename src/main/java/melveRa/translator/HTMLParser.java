package melveRa.translator;

import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Turns HTML into a list of non-empty text lines.
 */
public class HTMLParser {
    /**
     * Receives html text and returns a list of strings ready to translate
     */
    public String[] parse(String _html) {
        String str = removeComments(_html);
        // These elements are dropped together with their content and become a line break, also when
        // they span several lines.
        str = replaceTAG("SCRIPT", str, "<BR>");
        str = replaceTAG("STYLE", str, "<BR>");
        str = replaceTAG("A", str, "<BR>");

        str = replaceTAG("H[1-9]", str, "<BR>");
        str = replaceTAG("title", str, "<BR>");

        str = removeJustTAG("p", str);

        //Replace all <br> by \n
        Pattern p = Pattern.compile("< *\\ *BR */? *>", Pattern.CASE_INSENSITIVE);
        Matcher m = p.matcher(str);
        // The replacement is a literal backslash followed by "n", the separator split looks for;
        // real newlines are not split points.
        str = m.replaceAll("\\\\n");

        //Remove other TAGS
        p = Pattern.compile("<[^>]*>");
        m = p.matcher(str);
        str = m.replaceAll("");

        String[] strs = split(str);

        return strs;
    }

    /**
     * If a _tag is found like "<TAG></TAG>" it replaces it by _newTAG
     */
    private String replaceTAG(String _tag, String _html, String _newTAG) {
        Pattern p = Pattern.compile(
                "<" + _tag + "\\b[^>]*>(.*?)</" + _tag + ">",
                Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
        Matcher m = p.matcher(_html);
        return m.replaceAll(_newTAG);
    }

    /**
     * Removes every opening "<TAG>" and replaces every closing "</TAG>" by "<BR>"
     */
    private String removeJustTAG(String _tag, String _html) {

        // The lazy group at the end matches nothing, so only the opening tag is removed. The
        // pattern also matches other tags whose name starts with "p".
        Pattern p = Pattern.compile(
                "<" + _tag + "[^>]*>(.*?)",
                Pattern.CASE_INSENSITIVE);
        Matcher m = p.matcher(_html);
        String str = m.replaceAll("");

        p = Pattern.compile(
                "</" + _tag + ">",
                Pattern.CASE_INSENSITIVE);
        m = p.matcher(str);
        str = m.replaceAll("<BR>");
        return str;
    }

    private String removeComments(String _html) {
        _html = _html.replaceAll("(?s)<!--.*?-->", "");
        return _html;
    }

    private String[] split(String _txt) {
        String[] strs = _txt.split("\\\\n");
        Vector vec = new Vector();
        for (int i = 0; i < strs.length; i++) {
            strs[i] = strs[i].trim();
            if(strs[i].length() > 0) {
                vec.add(strs[i]);
            }
        }
        return (String [])vec.toArray(new String[vec.size()]);
    }
}
