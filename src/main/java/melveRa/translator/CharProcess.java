package melveRa.translator;

import java.util.StringTokenizer;

/**
 * Reflows a translated value so its line breaks fall near the positions of the "\n" breaks in the
 * default value.
 */
class CharProcess {

    private String valueDefaultN;
    private String valueDefault;
    private String value;
    private String valueN;
    private int numN; //Number of line segments in the default value
    private StringTokenizer st;  //It has all the values where it must break aline
    private int[] posN;  // contain all the position in the original that it must break a line
    private static String INVALID_CHARS = "\n";
    private int lenghtValueDefaultN;
    private int lenghtValueN;

    public CharProcess(String valueDefaultN, String delim) {

        // Any delimiter but "\n", or a null default, leaves every field unset; getvalueN then only
        // prints a message.
        if (delim.equals("\n")) {
            if (valueDefaultN != null) {
                this.valueDefaultN = valueDefaultN;
                this.lenghtValueDefaultN = valueDefaultN.length();
                this.valueDefault = eliminateChars(valueDefaultN);
                // StringTokenizer skips empty tokens, so leading or repeated "\n" add no entries.
                // posN holds cumulative token lengths, not counting the newlines themselves. For
                // example, "ab\ncde\nf" gives posN {2, 5, 6}.
                st = new StringTokenizer(valueDefaultN, delim);
                posN = new int[st.countTokens()];
                this.numN = st.countTokens();
                String token;
                int i = 0, len = 0;
                while (st.hasMoreTokens()) {
                    token = st.nextToken();
                    posN[i] = token.length() + len;
                    len += token.length();
                    i++;
                }
            }
        } else {
            System.out.println("ERROR line 35, there is another delim. it nedds to be \\n");
        }
    }

    // Reemplaza los INVALID_CHARS por espacios
    public static String eliminateChars(String value) {
        // Each "\n" becomes exactly one space, so the length and character positions are kept.
        StringBuffer sb = new StringBuffer(value);
        for (int i = 0; i < sb.length(); i++) {
            if (INVALID_CHARS.indexOf(sb.charAt(i)) >= 0) {
                sb.setCharAt(i, ' ');
            }
        }
        return sb.toString();
    }

    public String getvalueDefaultN() {
        return valueDefaultN;
    }

    public String getvalueDefault() {
        return valueDefault;
    }

    public String getvalueN(String value) {
        //Init params
        this.lenghtValueN = value.length();
        if (valueDefaultN == null) {
            System.out.println("You must first define the default value of the String");
        } else {
            this.value = value;
            //Si numN es 1 o 0 ( ya que solo hay uno mñas a partir del ultimo numN, ese se pone a mano ya) sale
            if (numN == 1 || numN == 0) {
                return value;
            }

            boolean pFlag = false;
            int back = 0;
            String vo = "";

            int ini = 0;

            //For every '\n' in the defaultValue must break when there is a ' ' in the user value 
            for (int i = 0; i < posN.length - 1; i++) {
                back = 0;
                if (value.length() < posN[i]) {
                    //The value ends before this break position
                    vo += value.substring(ini, value.length());
                    //Break out of the loop
                    i = posN.length + 10;
                    pFlag = true;
                } else {
                    if ((posN[i] - back) < value.length()) {
                        //Search backwards for a " " to break the line at
                        while (!value.substring(posN[i] - back, (posN[i] - back) + 1).equals(" ") && ((posN[i] - back) != 0)) {
                            back++;
                        }
                        if ((posN[i] - back) == 0) {
                            //No " " was found before the break position
                            int space = value.indexOf(" ", ini);
                            if (space == -1) {
                                //No " " is left, the rest is the last line
                                vo += value.substring(ini, value.length());
                                pFlag = true;
                                break;
                            } else {
                                vo += value.substring(ini, space) + "\n";
                                ini = space + 1;
                            }
                        } else {
                            // When the space found lies at or before the start of the current
                            // line, back goes negative and the search moves forward instead, up to
                            // the end of the value.
                            if (ini >= (posN[i] - back)) {
                                back = 0;
                                while (!value.substring(posN[i] - back, (posN[i] - back) + 1).equals(" ") && ((posN[i] - back) < value.length() - 1)) {
                                    back--;
                                }
                            }
                            if (!value.substring(posN[i] - back, (posN[i] - back) + 1).equals(" ")) {
                                //No " " is left, the rest is the last line
                                vo += value.substring(ini, value.length());
                                pFlag = true;
                                break;
                            }
                            vo += value.substring(ini, posN[i] - back) + "\n";
                            ini = posN[i] - back + 1;
                            //Agrego un \n modificando el indice donde necesito que lo haga
                            if (i < posN.length - 1) {
                                // This is posN[i+1] - back + 1. It moves the next target as far
                                // as this break moved, plus the dropped space. For example, 20
                                // with back 3 becomes 18.
                                posN[i + 1] = (posN[i + 1] - back + 1);
                            }
                        }

                    }
                }
            }

            if (pFlag == false) {
                int average = this.getAverage();
                //Hay que agreagar return, mientras que la diferencia entre posN[last] y value,length() sea mayor al promedio. se pone con un recursivo
                if (posN[posN.length - 1] < (lenghtValueN - 1)) {
                    if (value.substring(posN[posN.length - 1], (lenghtValueN - 1)).length() > average) {
                        valueN = vo + getvalueN(value.substring(ini, lenghtValueN), average);
                    } else {
                        valueN = vo + value.substring(ini, lenghtValueN);
                    }
                } else {
                    valueN = vo + value.subSequence(vo.length(), value.length());
                }
            } else {
                valueN = vo;
            }
        }
        return valueN;
    }

    /**
     * Splits at the last space at or before index average, or else at the first space, recursing
     * while the rest exceeds average. value must be longer than average, or the first substring
     * throws.
     */
    public String getvalueN(String value, int average) {
        if (valueDefaultN == null) {
            System.out.println("You must first define the default value of the String");
        } else {
            int back = 0;
            String vo = "";

            int ini = 0;
            //Search backwards for a " " to break the line at
            while (!value.substring(average - back, (average - back) + 1).equals(" ") && ((average - back) != 0)) {
                back++;
            }

            if ((average - back) == 0) {
                //No " " was found before the break position
                if (value.indexOf(" ") == -1) {
                    //No " " at all, the value stays one line
                    vo += value;
                } else if ((value.substring(value.indexOf(" ") + 1, value.length())).length() > average) {
                    vo += value.substring(ini, value.indexOf(" ")) + "\n" + getvalueN(value.substring(value.indexOf(" ") + 1, value.length()), average);
                } else {
                    vo += value.substring(ini, value.indexOf(" ")) + "\n" + value.substring(value.indexOf(" ") + 1, value.length());
                }
                ini = value.indexOf(" ") + 1;

            } else {
                if ((value.substring((average - back) + 1, value.length())).length() > average) {
                    //Todavia no se reduce, llamo recursivo
                    vo += value.substring(ini, average - back) + "\n" + getvalueN(value.substring((average - back) + 1, value.length()), average);
                    ini = (average - back) + 1;
                } else {
                    vo += value.substring(ini, average - back) + "\n" + value.substring((average - back) + 1, value.length());
                }
            }
            valueN = vo;
        }

        return valueN;
    }

    /**
     * Mean segment length of the default value, using integer division. For example, posN {2, 5,
     * 6} gives (2+3+1)/3 = 2. The result is 0 when there are no segments.
     */
    public int getAverage() {
        int average = 0;
        if (posN.length != 0) {
            int vj = 0;
            for (int i = 0; i < posN.length; i++) {
                average += (posN[i] - vj);
                vj = posN[i];
            }
            average /= posN.length;
        }
        return average;
    }

    public String getvalue() {
        return value;
    }

    public static boolean hasLines(String v) {
        if (v.indexOf("\n") >= 0) {
            return true;
        }
        return false;
    }

    public boolean hasLines() {
        if (this.valueDefaultN.indexOf("\n") >= 0) {
            return true;
        }
        return false;
    }

    public static void main(String arg[]) {
        CharProcess cp = new CharProcess("\n\n> {0} wrote: \n>\n", "\n");
        System.out.println(cp.getvalueDefault());
    }
}
