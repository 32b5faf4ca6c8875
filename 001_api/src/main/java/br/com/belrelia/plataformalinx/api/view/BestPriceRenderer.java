/*
 * Cell renderer that paints the price column grey on black for a row, or leaves it in the normal
 * colours, depending on that row's discount information. It only acts when the table's model is a
 * DescTableOrcamentoItem; the model's get(row) supplies the DescontoInfoDTO. Every other cell, and
 * any row where lookup fails, falls back to the table's selection or normal colours.
 */
package br.com.belrelia.plataformalinx.api.view;

import br.com.belrelia.plataformalinx.api.model.DescontoInfoDTO;
import br.com.belrelia.plataformalinx.api.util.DescTableOrcamentoItem;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Renderer que pinta de cinza a célula de preço conforme o desconto ITEC seja ou não o melhor
 */
public class BestPriceRenderer extends DefaultTableCellRenderer {
    private final int priceColumnIndex;
    /**
     * If true, the grey marks rows where the ITEC discount is the better one; if false, it marks
     * the other rows.
     */
    private final boolean grayWhenDescontoItecMelhor;

    public BestPriceRenderer(int priceColumnIndex, boolean grayWhenDescontoItecMelhor) {
        this.priceColumnIndex = priceColumnIndex;
        this.grayWhenDescontoItecMelhor = grayWhenDescontoItecMelhor;
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value,
            boolean isSelected, boolean hasFocus, int row, int column) {

        Component comp = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

        try {

            // row is passed to the model as it arrives, so the grey follows the right data only
            // while the view's row order matches the model's.
            if (column == priceColumnIndex && table.getModel() instanceof DescTableOrcamentoItem) {
                DescontoInfoDTO descontoInfo = ((DescTableOrcamentoItem) table.getModel()).get(row);

                if (descontoInfo != null) {

                    boolean applyRenderer = grayWhenDescontoItecMelhor
                            ? descontoInfo.isDescontoItecMelhor()
                            : !descontoInfo.isDescontoItecMelhor();

                    if (applyRenderer) {
                        comp.setBackground(Color.GRAY);
                        comp.setForeground(Color.BLACK);

                        if (comp instanceof JComponent) {
                            ((JComponent) comp).setOpaque(true);
                        }

                        return comp;

                    }
                }
            }

        } catch (Exception e) {
        }

        // The colours are reset explicitly because the same component is reused for every cell,
        // and it would otherwise keep the grey from an earlier row.
        if (isSelected) {
            comp.setBackground(table.getSelectionBackground());
            comp.setForeground(table.getSelectionForeground());
        } else {
            comp.setBackground(table.getBackground());
            comp.setForeground(table.getForeground());
        }

        return comp;
    }
}
