/*
 * Static helpers that the API's screens and services share. They provide preset number and date
 * formatters, whitespace and zero padding for fixed-width text, conversion of text into typed
 * values, reflective lookup of bean accessors, rounding, and the modulo 10 and modulo 11
 * check-digit calculations. The formatters are public static instances, so every caller uses the
 * same object. The methods keep no state between calls.
 */
package br.com.belrelia.plataformalinx.api.util;

import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;
import java.util.logging.Level;
import java.util.logging.Logger;

public class Utils {

    public static boolean saveXml;

    /**
     * Groups thousands and always shows two decimals, using the default locale's symbols: 1234.5
     * becomes 1,234.50 where comma and dot are the separators.
     */
    public static DecimalFormat formatoNR = new DecimalFormat("#,##0.00");
    public static DateFormat formatoData = DateFormat.getDateInstance(DateFormat.LONG, Locale.UK);
    public static SimpleDateFormat
            formatoDataSimples = new SimpleDateFormat("dd/MM/yyyy"),
            formatoDataHoraSimples = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss"),
            formatoDataHoraT = new SimpleDateFormat("dd/MM/yyyy'T'HH:mm:ss"),
            formatoDataHoraMilesiomos = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss.SSS"),
            formatoDataHora = new SimpleDateFormat("dd/MM/yyyy HH:mm"),
            formatoDataHoraChave = new SimpleDateFormat("yyMMddHHmmss"),
            formatoHora = new SimpleDateFormat("HH:mm"),
            formatoHoraSimples = new SimpleDateFormat("HH:mm:ss");

    public static DecimalFormat formatoNR4 = new DecimalFormat("#,##0.0000");
    public static SimpleDateFormat formatoDateSQL = new SimpleDateFormat("yyyy-MM-dd");
    public static SimpleDateFormat formatoHoraTotal = new SimpleDateFormat("mm:ss.SSS");
    public static SimpleDateFormat fDataHoraNFe = new SimpleDateFormat("yyyy-MM-dd");
    public static SimpleDateFormat fZoomboxData1 = new SimpleDateFormat("dd-MM-yyyy");
    public static SimpleDateFormat df_YYYYMMDD = new SimpleDateFormat("yyyyMMdd");
    public static final String CPF_DEFAULT = "00000000000";

    public static SimpleDateFormat formatoHoraSimplesZone = new SimpleDateFormat("HH:mm:ssXXX");
    public static SimpleDateFormat fAnoMes = new SimpleDateFormat("yyMM");

    /**
     * Turns Brazilian-style numeric text into dot-decimal text by dropping the thousands dots
     * first and then swapping the comma: "1.234,56" becomes "1234.56".
     */
    public static String fmtString(String _val) {
        return _val.replace(".", "").replaceAll(",", ".");
    }

    /**
     * Keeps digits only: "(12) 3456-7890" becomes "1234567890".
     */
    public static String toNumeric(String entrada) {
        return entrada.replaceAll("\\D", "").replace(" ", "0");
    }

    public static void printDebug() {
        // Writes the current time, to the millisecond, to the root logger.
        Logger.getLogger("").log(Level.INFO, "{0} {1}", new Object[]{"", formatoDataHoraMilesiomos.format(new Date())});
    }

    /**
     * tamanho must not be less than the word length, or substring throws
     * StringIndexOutOfBoundsException.
     */
    public static String tamString(String _palavra, int tamanho) {
        // The padding is cut from a 49-space literal, so tamanho minus the word length may be at
        // most 49. ("AB", 5) gives "AB   ".
        return _palavra +
                "                                                 "
                        .substring(0, tamanho - _palavra.length());
    }

    /**
     * Same padding as tamString but on the left: ("AB", 5) gives "   AB", with the same limit of
     * 49 spaces.
     */
    public static String tamStringD(String _palavra, int tamanho) {
        return "                                                 "
                .substring(0, tamanho - _palavra.length()) + _palavra;
    }

    public static String preencheCom(String _palavra, String c, int tamanho, int tipo) {
        String palavra = _palavra.trim() == null ? ""
                : _palavra.trim().equals("") ? "" : _palavra;

        // Collapses each run of spaces to a single space, repeating until no double space is left.
        while (palavra.contains("  ")) {
            palavra = palavra.replaceAll("  ", " ").trim();
        }

        String busca = "[./-]"; //Excluir
        // Removes every '.', '/' and '-', so "12.345-6" becomes "123456" before padding.
        palavra = palavra.replaceAll(busca, "");
        StringBuilder sb = new StringBuilder(palavra);

        // tipo 1 pads on the left and tipo 2 on the right; any other tipo returns the cleaned text
        // unpadded. Longer text is never truncated. The loop counts insertions rather than
        // characters, so ("123456", "0", 8, 1) gives "00123456".
        if (tipo == 1) {
            for (int i = sb.length(); i < tamanho; ++i)
                sb.insert(0, c); //ESQUERDA
        } else if (tipo == 2) {
            for (int i = sb.length(); i < tamanho; ++i)
                sb.append(c); //DIREITA
        }

        return sb.toString();
    }

    public static String getCamelCase(String palavra) {
        return getCamelCase(palavra, "_");
    }

    /**
     * exclusor is a regular expression. "NOME_CLIENTE" becomes "nome" and "cliente", then
     * "NomeCliente", then "nomeCliente".
     */
    public static String getCamelCase(String palavra, String exclusor) {
        String[] palavras = palavra.toLowerCase().split(exclusor);
        StringBuilder sb = new StringBuilder();

        for (String str : palavras) {
            char[] cs = str.toCharArray();
            // Subtracting 32 maps an ASCII lowercase letter to its uppercase form. An empty piece,
            // as produced by two separators in a row, makes this index throw.
            cs[0] -= 32;
            sb.append(String.valueOf(cs));
        }

        char[] cs = sb.toString().toCharArray();
        // Lowers the first letter of the joined result again, giving lower camel case.
        cs[0] += 32;

        return String.valueOf(cs);
    }

    /**
     * Builds the setter name from the property name: "preco" looks up setPreco with a single
     * parameter of type varClass. Throws NoSuchMethodException when the class has no such public
     * method.
     */
    public static Method getSetMetodo(String nome, Class classe, Class varClass) throws Exception {
        String primeiro = String.valueOf(nome.charAt(0));
        return classe.getMethod("set".concat(nome.replaceFirst(primeiro, primeiro.toUpperCase())), varClass);
    }

    /**
     * Same naming as getSetMetodo, for a public getter with no parameters: "preco" gives
     * getPreco().
     */
    public static Method getGetMetodo(String nome, Class classe) throws Exception {
        String primeiro = String.valueOf(nome.charAt(0));
        return classe.getMethod("get".concat(nome.replaceFirst(primeiro, primeiro.toUpperCase())));
    }

    /**
     * Converts text to the requested field type. A type that is not listed gets the string back
     * unchanged.
     */
    public static Object cast(Class classe, String valor) {

        if (classe == Integer.class) {
            return Integer.valueOf(valor);
        } else if (classe == int.class) {
            return Integer.valueOf(valor);
        } else if (classe == String.class) {
            return valor;
        } else if (classe == Boolean.class) {
            // Booleans are read as numbers, so "0" is false and any other integer is true. Text
            // such as "true" throws NumberFormatException.
            return Integer.valueOf(valor) != 0;
        } else if (classe == boolean.class) {
            return Integer.valueOf(valor) != 0;
        } else if (classe == double.class) {
            // A comma after the first character marks decimal-comma text: "1.234,5" becomes
            // "1234.5". Without a comma, a dot is kept as the decimal point.
            if (valor.indexOf(",") > 0) valor = valor.replaceAll("[.]", "").replaceAll(",", ".");
            return Double.parseDouble(valor);
        } else if (classe == Double.class) {
            if (valor.indexOf(",") > 0) valor = valor.replaceAll("[.]", "").replaceAll(",", ".");
            return Double.parseDouble(valor);
        } else if (classe == long.class) {
            return Long.valueOf(valor);
        } else if (classe == Long.class) {
            return Long.valueOf(valor);
        } else if (classe == float.class || classe == Float.class) {
            if (valor.indexOf(",") > 0) valor = valor.replaceAll("[.]", "").replaceAll(",", ".");
            return Float.parseFloat(valor);
        } else if (classe == BigDecimal.class) {
            if (valor != null) {
                if (valor.indexOf(",") > 0) valor = valor.replaceAll("[.]", "").replaceAll(",", ".");
                return new BigDecimal(valor);
            }

            // BigDecimal is the only branch that handles null, mapping it to zero.
            return BigDecimal.ZERO;
        }
        return valor;
    }

    public static double round(double valor, int casas) {
        // Going through Double.toString rounds the shortest decimal form rather than the exact
        // binary value, so round(2.675, 2) gives 2.68.
        return new BigDecimal(Double.toString(valor)).setScale(casas, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    public static float round(float valor, int casas) {
        return new BigDecimal(Float.toString(valor)).setScale(casas, BigDecimal.ROUND_HALF_UP).floatValue();
    }

    public static float floatToMoney(float valor) {
        return floatToMoney(valor, 2);
    }

    public static float floatToMoney(float valor, int decimais) {
        float nrDecimais = (float) Math.pow(10, decimais);
        // Math.round on a float returns an int, so valor times 10^decimais must fit in int range.
        // (12.3456f, 2) becomes 1234.56, then 1235, then 12.35.
        return Math.round(valor * (int) nrDecimais) / nrDecimais;
    }

    public static int ran() {
        Random rn = new Random();
        // Returns 0 to 7 inclusive, using a new Random on each call.
        return rn.nextInt(8);
    }

    public static String padLeftDouble(int quantidade, double valor) {
        // Rounds to a whole number and zero-fills to the width: (5, 42.6) gives "00043".
        return String.format("%0" + quantidade + ".0f", valor);
    }

    public static String padLeft(int quantidade, int valor) {
        // (6, 42) gives "000042". A number wider than quantidade is printed in full.
        return String.format("%0" + quantidade + "d", valor);
    }

    public static String padLeft(int quantidade, long valor) {
        return String.format("%0" + quantidade + "d", valor);
    }

    public static String padLeftSpace(int quantidade, int valor) {
        // Right-aligns in a field of spaces: (5, 42) gives "   42".
        return String.format("%1$" + quantidade + "s", valor);
    }

    public static String padLeftSpace(int quantidade, String valor) {
        return String.format("%1$" + quantidade + "s", valor);
    }

    public static String padLeftSpace(int quantidade, double valor) {
        return String.format("%1$" + quantidade + "s", valor);
    }

    public static String padRightSpace(int quantidade, int valor) {
        // Left-aligns, padding with trailing spaces: (5, 42) gives "42   ".
        return String.format("%1$-" + quantidade + "s", valor);
    }

    public static String padRightSpace(int quantidade, String valor) {
        return String.format("%1$-" + quantidade + "s", valor);
    }

    /**
     * Calcula o Módulo 10 de uma String.
     */
    public static int modulo10(String numero) {
        int i;
        int j;
        int parcial;
        int peso;
        int total;
        int digito;

        peso = 2;
        total = 0;
        // Walks from the rightmost digit, alternating weights 2, 1, 2, 1 and so on. Any non-digit
        // character throws NumberFormatException.
        for (i = numero.length() - 1; i >= 0; i--) {
            parcial = Integer.parseInt(numero.substring(i, i + 1)) * peso;

            // Adds the digits of each product separately, so 7 × 2 = 14 contributes 1 + 4 = 5.
            for (j = Integer.toString(parcial).length() - 1; j >= 0; j--)
                total = total + Integer.parseInt(Integer.toString(parcial).substring(j, j + 1));

            if (peso == 2)
                peso = 1;
            else
                peso = 2;
        }

        // "12" gives 2 × 2 + 1 × 1 = 5, so the digit is 10 − 5 = 5. A total that is a multiple of
        // 10 gives 0.
        digito = 10 - (total % 10);
        if (digito == 10)
            digito = 0;
        return digito;
    }

    /**
     * Calcula o Módulo 11 de uma String.
     *
     * @param numero String
     * @return int
     */
    public static int modulo11(String numero) {
        int i;
        int parcial;
        int peso;
        int total;
        int resultado = 0;

        peso = 2;
        total = 0;
        // Weights start at 2 from the right and keep rising with no upper limit.
        for (i = numero.length() - 1; i >= 0; i--) {
            parcial = Integer.parseInt(numero.substring(i, i + 1)) * peso;
            total = total + parcial;
            peso++;
        }

        // Remainder 0 gives 1, remainder 1 gives 0, and any other remainder r gives 11 − r. "123"
        // totals 3 × 2 + 2 × 3 + 1 × 4 = 16, remainder 5, result 6.
        if (total >= 11) {
            resultado = total % 11;
            if (resultado > 1)
                resultado = 11 - (total % 11);
            else if (resultado == 1)
                resultado = 0;
            else if (resultado == 0)
                resultado = 1;
        } else {
            // Totals below 11 skip the remainder step: "1" gives 11 − 2 = 9, and an empty string
            // gives 11.
            resultado = 11 - total;
        }
        return resultado;
    }

    public static String arrayToString(String[] arr, String delimeter) {
        StringBuilder sb = new StringBuilder();

        // An empty array gives "". A null element is appended as the text "null".
        if (arr.length > 0) {
            sb.append(arr[0]);

            for (int i = 1; i < arr.length; i++) {
                sb.append(delimeter);
                sb.append(arr[i]);
            }
        }
        return sb.toString();
    }

    public static String arrayToString(int[] arr, String delimeter) {
        StringBuilder sb = new StringBuilder();

        if (arr.length > 0) {
            sb.append(arr[0]);

            for (int i = 1; i < arr.length; i++) {
                sb.append(delimeter);
                sb.append(arr[i]);
            }
        }
        return sb.toString();
    }
}
