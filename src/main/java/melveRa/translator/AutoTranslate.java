/*
 * Collects known translations per language and a queue of texts awaiting translation, then writes
 * a log line for each queued text that a language table already translates. Language tables live
 * in one Hashtable keyed by language name, and startAuto looks each queued entry's value up in
 * every table. The tables and the queue must therefore be filled before startAuto runs. The caller
 * supplies the log file, which is written at its current position.
 */
package melveRa.translator;

import java.io.RandomAccessFile;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class AutoTranslate {

    private RandomAccessFile _autoTranslatesLog;
    /**
     * Maps a language name to that language's table; a language keeps the first table stored for
     * it.
     */
    private Hashtable _vectorOfTexts;
    /**
     * Holds queued NewEntry objects, kept free of duplicates by equals in addNewEntry and never
     * cleared, so each startAuto call walks all of them again.
     */
    private Vector _toTraduce;

    // archivo es el archivo donde se van a escribir las entradas
    public AutoTranslate(RandomAccessFile archivo) {
        _autoTranslatesLog = archivo;
        _vectorOfTexts = new Hashtable();
        _toTraduce = new Vector();
    }

    // Setea el hashtable de un idioma(language)
    public void setHashLanguage(Hashtable hashTable, String language) {
        try {
            // Only the first table given for a language is stored; later calls for the same
            // language are ignored, not merged. A null table makes Hashtable.put throw
            // NullPointerException, which is caught and printed.
            if (_vectorOfTexts.get(language) == null) {
                _vectorOfTexts.put(language, hashTable);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void addTextVectorLanguage(String path, String key, String language) {
        Hashtable hashTableLanguage;
        try {
            // The first path for a language creates its table; later paths go into the existing
            // table, and a path already present keeps its first key.
            if (_vectorOfTexts.get(language) == null) {
                // Si no existe el hashtable del "lenguage" , crea uno
                Hashtable textTable = new Hashtable();
                textTable.put(path, key);
                setHashLanguage(textTable, language);
            } else {
                hashTableLanguage = (Hashtable) _vectorOfTexts.get(language);
                if (hashTableLanguage.get(path) == null) {
                    hashTableLanguage.put(path, key);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void addNewEntry(String path, String key, String value) {
        NewEntry newEntry;
        newEntry = new NewEntry(path, key, value);
        // Entries with the same path, key and value are skipped; indexOf compares through
        // NewEntry.equals, which needs all three fields non-null.
        if (_toTraduce.indexOf(newEntry) == -1) {
            _toTraduce.add(newEntry);
        }
    }

    public Hashtable getVectorLanguage(String language) {
        try {
            // Returns the stored table itself, so changes made through it are seen by startAuto;
            // returns null when the language has no table.
            return (Hashtable) _vectorOfTexts.get(language);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    public void startAuto() {
        Enumeration traduce;
        Enumeration languages;
        NewEntry newEntry;
        // es el hashtable traducido por cada language
        Hashtable translated;
        String language;
        traduce = _toTraduce.elements();
        while (traduce.hasMoreElements()) {
            newEntry = (NewEntry) traduce.nextElement();

            // Every language is checked for each entry, so one entry can produce one log line per
            // language whose table holds its value.
            languages = _vectorOfTexts.keys();
            while (languages.hasMoreElements()) {
                language = (String) languages.nextElement();
                translated = (Hashtable) _vectorOfTexts.get(language);
                // Si ya existe una traduccion para el valor, se escribe en el log
                if (translated.get(newEntry.getValue()) != null) {
                    try {
                        // Log line format is path with ".properties" replaced by language plus
                        // ".properties", then "////", then the translation. For example,
                        // "a/b.properties" with "es" gives "a/bes.properties////...". The line is
                        // written in UTF-8.
                        _autoTranslatesLog.write((newEntry.getPath().replaceAll(".properties", language + ".properties") + "////" + translated.get(newEntry.getValue())).getBytes("UTF-8"));
                        _autoTranslatesLog.writeBytes(System.getProperty("line.separator"));
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Holds one text awaiting translation; two entries are equal when key, value and path all
     * match.
     */
    class NewEntry {

        private String _path;
        private String _key;
        private String _value;

        NewEntry(String path, String key, String value) {
            _path = path;
            _key = key;
            _value = value;
        }

        public String getPath() {
            return _path;
        }

        public String getKey() {
            return _key;
        }

        public String getValue() {
            return _value;
        }

        public void setValue(String value) {
            _value = value;
        }

        @Override
        public boolean equals(Object obj) {
            if(obj == this)
                return true;
            if(!(obj instanceof NewEntry))
                return false;
            NewEntry newEntry = (NewEntry) obj;
            String key = newEntry.getKey();
            String value = newEntry.getValue();
            String path = newEntry.getPath();
            if(!getKey().equals(key))
                return false;
            if(!getValue().equals(value))
                return false;
            if(!getPath().equals(path))
                return false;
            return true;
        }
    }
}
