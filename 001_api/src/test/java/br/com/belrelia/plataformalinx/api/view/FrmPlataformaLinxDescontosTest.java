/*
 * Exercises the discount dialog on a real display, keeping every Swing read and write on the event
 * thread through naTela and waiting with aguardar for asynchronous steps. The single test opens
 * the dialog with one discounted item and two opportunities, then ticks the card payment row. A
 * stub listener records the bins, confirms that a waiting window shows while the dialog is
 * disabled, and answers with a new result of two items and one opportunity. The test then checks
 * the reloaded tables and cards, unticks and reticks the row, and closes the dialog through its F2
 * binding.
 */
package br.com.belrelia.plataformalinx.api.view;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.com.belrelia.plataformalinx.api.model.DescontoInfoDTO;
import br.com.belrelia.plataformalinx.api.model.FormaPagamentoInfoDTO;
import br.com.belrelia.plataformalinx.api.model.OportunidadeInfoDTO;
import br.com.belrelia.plataformalinx.api.response.CalcularDescontosResponse.ProdutoCondicaoResponse;
import br.com.belrelia.plataformalinx.api.util.DescTableOrcamentoItem;
import br.com.belrelia.plataformalinx.api.util.DescontoFormaPagamentoTableModel;
import br.com.belrelia.plataformalinx.api.util.ProdutoEstoqueTableModel;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/** Runs the real dialog; needs a display (the README's test command runs under xvfb-run). */
class FrmPlataformaLinxDescontosTest {

    /**
     * Discount for one EAN, flagged as having a percentage promotion; only the EAN varies between
     * calls.
     */
    private static DescontoInfoDTO desconto(String ean) {
        DescontoInfoDTO desconto = new DescontoInfoDTO();
        desconto.setEan(ean);
        desconto.setTemDesconto(true);
        desconto.setTipoPromocao("PERCENTUAL");
        return desconto;
    }

    /**
     * Gift product with stock ten; the test reads the EAN back from the first column of the gift
     * table.
     */
    private static ProdutoCondicaoResponse produto(String ean) {
        ProdutoCondicaoResponse produto = new ProdutoCondicaoResponse();
        produto.setEan(ean);
        produto.setEstoque(BigDecimal.TEN);
        return produto;
    }

    /**
     * Every opportunity points at EAN 789, the one discounted item; the forms go into a mutable
     * ArrayList, so passing none gives an empty list, not null.
     */
    private static OportunidadeInfoDTO oportunidade(String id, String descricao, List<ProdutoCondicaoResponse> brindes, FormaPagamentoInfoDTO... formas) {
        OportunidadeInfoDTO oportunidade = new OportunidadeInfoDTO();
        oportunidade.setEan("789");
        oportunidade.setIntegracaoPromocaoId(id);
        oportunidade.setDescricaoCondicao(descricao);
        oportunidade.setProdutosBrindes(brindes);
        oportunidade.setFormasPagamento(new ArrayList<>(Arrays.asList(formas)));
        return oportunidade;
    }

    /**
     * A Callable's checked exception cannot leave the Runnable, so it is caught on the event
     * thread, carried back and rethrown here. invokeAndWait throws an Error when called from the
     * event thread, so this must run on the test thread.
     */
    private static <T> T naTela(Callable<T> consulta) throws Exception {
        AtomicReference<T> resultado = new AtomicReference<>();
        AtomicReference<Exception> erro = new AtomicReference<>();
        SwingUtilities.invokeAndWait(() -> {
            try {
                resultado.set(consulta.call());
            } catch (Exception e) {
                erro.set(e);
            }
        });
        if (erro.get() != null) {
            throw erro.get();
        }
        return resultado.get();
    }

    /**
     * Up to 100 polls 100 ms apart, about ten seconds, stopping early once the condition holds;
     * the final check runs the condition once more, so a condition still false fails the test.
     */
    private static void aguardar(Callable<Boolean> condicao) throws Exception {
        for (int i = 0; i < 100 && !naTela(condicao); i++) {
            Thread.sleep(100);
        }
        assertTrue(naTela(condicao));
    }

    private static <T extends Component> List<T> componentes(Container raiz, Class<T> tipo) {
        List<T> encontrados = new ArrayList<>();
        for (Component filho : raiz.getComponents()) {
            if (tipo.isInstance(filho)) {
                encontrados.add(tipo.cast(filho));
            }
            if (filho instanceof Container) {
                encontrados.addAll(componentes((Container) filho, tipo));
            }
        }
        return encontrados;
    }

    /**
     * Finds a table by its model type rather than by name or position; get() throws
     * NoSuchElementException when no table matches.
     */
    private static JTable tabela(Container raiz, Class<?> modelo) {
        return componentes(raiz, JTable.class).stream().filter(t -> modelo.isInstance(t.getModel())).findFirst().get();
    }

    /**
     * Texts of every JTextArea under the root; the assertions compare them with the opportunity
     * descriptions.
     */
    private static List<String> cards(Container raiz) {
        List<String> textos = new ArrayList<>();
        componentes(raiz, JTextArea.class).forEach(area -> textos.add(area.getText()));
        return textos;
    }

    @Test
    void preencheAsTabelasERecalculaAoMarcarUmaFormaDePagamento() throws Exception {
        Map<String, DescontoInfoDTO> descontos = new LinkedHashMap<>();
        descontos.put("789", desconto("789"));
        // Ticking the card row should send exactly these two bins; the voucher form has a null bin
        // list.
        FormaPagamentoInfoDTO cartao = new FormaPagamentoInfoDTO("CARTAO_CREDITO", "Cartão parceiro", "BRL", List.of("411111", "522222"));
        FormaPagamentoInfoDTO vale = new FormaPagamentoInfoDTO("VALE", "Vale", "BRL", null);
        // There are three form objects, but the voucher appears twice with equal fields, and the
        // test expects two payment rows.
        List<OportunidadeInfoDTO> oportunidades = List.of(
                oportunidade("P1", "Pague com o cartão", List.of(produto("B1"), produto("B2")), cartao, vale),
                oportunidade("P2", "Ganhe um brinde", List.of(produto("B2")), new FormaPagamentoInfoDTO("VALE", "Vale", "BRL", null)));

        AtomicReference<List<String>> binsRecebidos = new AtomicReference<>();
        AtomicBoolean aguardeExibido = new AtomicBoolean();
        // Lets the listener, which is created before the dialog, check that the dialog is
        // disabled.
        AtomicReference<FrmPlataformaLinxDescontos> dialogo = new AtomicReference<>();
        RecalculoDescontosListener listener = bins -> {
            binsRecebidos.set(bins);
            // Waits up to about five seconds for the waiting window to show while the dialog is
            // disabled; once seen, the flag stays true, so later calls skip the wait.
            for (int i = 0; i < 50 && !aguardeExibido.get(); i++) {
                aguardeExibido.set(Arrays.stream(Window.getWindows()).anyMatch(w -> w instanceof FrmAguardeProcessamento && w.isShowing())
                        && !dialogo.get().isEnabled());
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
            Map<String, DescontoInfoDTO> novos = new LinkedHashMap<>();
            novos.put("789", desconto("789"));
            novos.put("790", desconto("790"));
            // A separate but equal card form; the test expects its row to come back ticked after
            // the reload.
            FormaPagamentoInfoDTO mesmoCartao = new FormaPagamentoInfoDTO("CARTAO_CREDITO", "Cartão parceiro", "BRL", List.of("411111", "522222"));
            return new RecalculoDescontosListener.RecalculoDescontosResult(novos, List.of(oportunidade("P3", "Outro cartão", List.of(), mesmoCartao)));
        };

        // The listener is set before the dialog is shown, so the first tick already reaches it.
        FrmPlataformaLinxDescontos dialog = naTela(() -> new FrmPlataformaLinxDescontos(null, descontos, oportunidades, null));
        dialogo.set(dialog);
        dialog.setRecalculoDescontosListener(listener);
        // Shown asynchronously because setVisible(true) on a modal dialog does not return until
        // the dialog closes.
        SwingUtilities.invokeLater(() -> dialog.setVisible(true));
        aguardar(dialog::isShowing);

        JTable produtos = naTela(() -> tabela(dialog, DescTableOrcamentoItem.class));
        JTable brindes = naTela(() -> tabela(dialog, ProdutoEstoqueTableModel.class));
        JTable pagamento = naTela(() -> tabela(dialog, DescontoFormaPagamentoTableModel.class));
        // Expects one item row, gifts B1 then B2, the card form first with its display label, and
        // both descriptions as cards in any order.
        assertEquals(1, naTela(produtos::getRowCount));
        assertEquals(List.of("B1", "B2"), naTela(() -> List.of(brindes.getValueAt(0, 0), brindes.getValueAt(1, 0))));
        assertEquals(2, naTela(pagamento::getRowCount));
        assertEquals("Cartão de Crédito", naTela(() -> pagamento.getValueAt(0, 1)));
        assertEquals(List.of("Ganhe um brinde", "Pague com o cartão"), naTela(() -> cards(dialog)).stream().sorted().toList());

        // Ticks the card row the way a click does: through the checkbox editor.
        Callable<Object> clicarCartao = () -> {
            // editCellAt returns false for a non-editable cell, so this also checks that the tick
            // column is editable.
            assertTrue(pagamento.editCellAt(0, 0));
            ((JCheckBox) pagamento.getEditorComponent()).doClick();
            return null;
        };
        naTela(clicarCartao);
        // Two item rows with the dialog enabled again means the listener's result has been
        // applied.
        aguardar(() -> produtos.getRowCount() == 2 && dialog.isEnabled());

        // The listener got both card bins. After the reload there are no gifts, since P3 has none,
        // and one payment row that is still ticked. There is also one card, and columns 3 and 4
        // keep BestPriceRenderer.
        assertEquals(List.of("411111", "522222"), binsRecebidos.get());
        assertTrue(aguardeExibido.get());
        assertEquals(0, naTela(brindes::getRowCount));
        assertEquals(1, naTela(pagamento::getRowCount));
        assertEquals(Boolean.TRUE, naTela(() -> pagamento.getValueAt(0, 0)));
        assertEquals(List.of("Outro cartão"), naTela(() -> cards(dialog)));
        assertTrue(naTela(() -> produtos.getColumnModel().getColumn(4).getCellRenderer()) instanceof BestPriceRenderer);
        assertTrue(naTela(() -> produtos.getColumnModel().getColumn(3).getCellRenderer()) instanceof BestPriceRenderer);
        assertFalse(dialog.isRetornaTelaProduto());

        // Unticking the last form asks with no bins, and the reload leaves the row unticked.
        naTela(clicarCartao);
        aguardar(() -> binsRecebidos.get().isEmpty() && dialog.isEnabled());
        assertEquals(Boolean.FALSE, naTela(() -> pagamento.getValueAt(0, 0)));
        assertEquals(List.of(), dialog.getBinsSelecionados());
        // Ticks again and waits for the non-empty request, so a selection exists when the dialog
        // closes.
        naTela(clicarCartao);
        aguardar(() -> !binsRecebidos.get().isEmpty() && dialog.isEnabled());

        naTela(() -> {
            // Fires the action bound to F2 in the root pane's WHEN_IN_FOCUSED_WINDOW map without
            // synthesizing a key event.
            KeyStroke f2 = KeyStroke.getKeyStroke(KeyEvent.VK_F2, 0);
            Object acao = dialog.getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).get(f2);
            dialog.getRootPane().getActionMap().get(acao).actionPerformed(new ActionEvent(dialog, ActionEvent.ACTION_PERFORMED, null));
            return null;
        });
        aguardar(() -> !dialog.isShowing());
        // Closing keeps the last selection: both card bins.
        assertTrue(dialog.isRetornaTelaProduto());
        assertEquals(List.of("411111", "522222"), dialog.getBinsSelecionados());
    }
}
