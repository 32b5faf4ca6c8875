/*
 * Tests the Utils and UtilTable helpers with worked examples: the modulo 10 and 11 check digits,
 * padding and case conversion of text, float rounding and number formats, string-to-type casts in
 * the Brazilian decimal style, and the selection and column widths of a JTable.
 */
package br.com.belrelia.plataformalinx.api.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.math.BigDecimal;

import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

import org.junit.jupiter.api.Test;

class UtilsTest {

    @Test
    void digitosVerificadores() {
        // Luhn: 7992739871 tem dígito 3; resto zero dá 0.
        assertEquals(3, Utils.modulo10("7992739871"));
        assertEquals(0, Utils.modulo10("0"));
        // Pesos 2, 3, 4... da direita: 12345 soma 50, resto 6, dígito 5.
        assertEquals(5, Utils.modulo11("12345"));
        // For "6": 6 × 2 = 12, remainder 1, and 11 − 1 = 10 gives 0. For "62": 2 × 2 + 6 × 3 = 22,
        // remainder 0, and 11 gives 1.
        assertEquals(0, Utils.modulo11("6"));
        assertEquals(1, Utils.modulo11("62"));
        // For "1": 1 × 2 = 2, remainder 2, and 11 − 2 = 9.
        assertEquals(9, Utils.modulo11("1"));
    }

    @Test
    void textos() {
        // With mode 1 the dot and dash are dropped and zeros are added on the left, up to 10
        // characters.
        assertEquals("0001234567", Utils.preencheCom("123.456-7", "0", 10, 1));
        // With mode 2 the run of spaces shrinks to one and the fill goes on the right, up to 5
        // characters.
        assertEquals("A B**", Utils.preencheCom("A   B", "*", 5, 2));
        // Text longer than the size comes back unchanged, not cut.
        assertEquals("123456789", Utils.preencheCom("123456789", "0", 5, 1));
        assertEquals("nomeCliente", Utils.getCamelCase("NOME_CLIENTE"));
        // The second argument sets the separator; without it, the underscore separates words.
        assertEquals("nomeDoCliente", Utils.getCamelCase("nome do cliente", " "));
        // tamString pads on the right and tamStringD pads on the left, up to the given length.
        assertEquals("ab  ", Utils.tamString("ab", 4));
        assertEquals("  ab", Utils.tamStringD("ab", 4));
    }

    @Test
    void arredondamentoEFormatos() {
        // The float 2.675f is stored just below 2.675, yet 2.68 is expected.
        assertEquals(2.68f, Utils.round(2.675f, 2));
        // Groups of three, in whatever symbols the machine's locale gives formatoNR.
        assertEquals(Utils.formatoNR.format(123456.7) + "00", Utils.formatoNR4.format(123456.7));
    }

    @Test
    void conversoes() {
        // Booleans are parsed as numbers: "2" gives true and "0" gives false, while "true" throws
        // NumberFormatException.
        assertEquals(Boolean.TRUE, Utils.cast(Boolean.class, "2"));
        assertEquals(false, Utils.cast(boolean.class, "0"));
        assertThrows(NumberFormatException.class, () -> Utils.cast(Boolean.class, "true"));
        // "1.234,5" reads the dot as a thousands separator and the comma as the decimal mark.
        // "1.5" for the primitive double is still read as 1.5.
        assertEquals(1234.5, Utils.cast(Double.class, "1.234,5"));
        assertEquals(1.5, Utils.cast(double.class, "1.5"));
        assertEquals(new BigDecimal("1234.56"), Utils.cast(BigDecimal.class, "1.234,56"));
        // Null becomes BigDecimal.ZERO, and Object.class returns the string as is.
        assertEquals(BigDecimal.ZERO, Utils.cast(BigDecimal.class, null));
        assertEquals(42L, Utils.cast(Long.class, "42"));
        assertEquals("x", Utils.cast(Object.class, "x"));
    }

    @Test
    void linhaSelecionadaELarguras() {
        JTable tabela = new JTable(new DefaultTableModel(0, 3));
        // With no rows, -1 is returned.
        assertEquals(-1, UtilTable.getRowSelected(tabela));
        ((DefaultTableModel) tabela.getModel()).setRowCount(3);
        // With rows but no selection, 0 is returned and row 0 also becomes selected.
        assertEquals(0, UtilTable.getRowSelected(tabela));
        assertEquals(0, tabela.getSelectedRow());
        tabela.setRowSelectionInterval(2, 2);
        assertEquals(2, UtilTable.getRowSelected(tabela));

        // A width of 80 sets both the minimum and the preferred width to 80 and the maximum to
        // 160. The -1 leaves column 1 at JTable's default preferred width of 75.
        UtilTable.renderWidth(tabela, new int[]{80, -1});
        TableColumn primeira = tabela.getColumnModel().getColumn(0);
        assertEquals(80, primeira.getMinWidth());
        assertEquals(80, primeira.getPreferredWidth());
        assertEquals(160, primeira.getMaxWidth());
        assertEquals(75, tabela.getColumnModel().getColumn(1).getPreferredWidth());
        // Four widths for three columns raise no error, and column 0 keeps its preferred width of
        // 80.
        UtilTable.renderWidth(tabela, new int[]{10, 10, 10, 10});
        assertEquals(80, primeira.getPreferredWidth());
    }
}
