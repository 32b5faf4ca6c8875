/*
 * main loads the port and credentials from servidor.properties and initializes the library,
 * exiting with status 1 if that returns false. It then resolves the API and sale-data controllers.
 * It turns four sale items into one product list, calculates discounts once and prints them; the
 * recalculation listener reuses that list and the transaction code, adding only the bins. The
 * dialog is built on the event thread and shown from main, which resumes when the dialog closes,
 * prints its final state and exits.
 */
package br.zenrotec.exemplos;

import br.com.belrelia.plataformalinx.api.PlataformaLinxInitializer;
import br.com.belrelia.plataformalinx.api.PlataformaLinxManager;
import br.com.belrelia.plataformalinx.api.controller.PlataformaLinxApiController;
import br.com.belrelia.plataformalinx.api.controller.PlataformaLinxDadosVendaController;
import br.com.belrelia.plataformalinx.api.model.DescontoInfoDTO;
import br.com.belrelia.plataformalinx.api.model.OportunidadeInfoDTO;
import br.com.belrelia.plataformalinx.api.model.PdvVendaItemDTO;
import br.com.belrelia.plataformalinx.api.request.CalcularDescontosRequest;
import br.com.belrelia.plataformalinx.api.response.CalcularDescontosResponse;
import br.com.belrelia.plataformalinx.api.view.FrmPlataformaLinxDescontos;
import br.com.belrelia.plataformalinx.api.view.RecalculoDescontosListener;

import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.SwingUtilities;

/**
 * Exemplo do fluxo de descontos como o PDV o faz: configura a biblioteca, monta a requisição com
 * os itens da venda, calcula os descontos no motor e abre o diálogo, que recalcula ao marcar uma
 * forma de pagamento. O motor é o substituto de stubs/, que deve estar no ar.
 */
public class ExemploDescontos {

    /**
     * One transaction code for the first calculation and for every recalculation.
     */
    private static final String TRANSACAO = "PDV01-000123";

    /** Nomes do cadastro do PDV; a resposta do motor não os traz. */
    private static final Map<String, String> NOMES = Map.of(
            "7891000100103", "Analgésico 500 mg",
            "7891000300307", "Vitamina C 1 g",
            "7891000400404", "Shampoo 300 ml",
            "7891000999990", "Sabonete 90 g");

    public static void main(String[] args) throws Exception {
        // Credenciais e porta vêm das configurações do servidor substituto.
        Properties servidor = new Properties();
        // A missing resource gives a null stream, and Properties.load then throws
        // NullPointerException, ending main.
        try (InputStream entrada = ExemploDescontos.class.getResourceAsStream("/servidor.properties")) {
            servidor.load(entrada);
        }
        // The token endpoint and the API root share this base, on the port read from the file.
        String baseUrl = "http://127.0.0.1:" + servidor.getProperty("porta");
        boolean inicializado = PlataformaLinxInitializer.initializeIfConfigured(
                servidor.getProperty("clientId"), servidor.getProperty("clientSecret"),
                servidor.getProperty("usuario"), servidor.getProperty("senha"),
                2, baseUrl + "/token", baseUrl, 30, null);
        System.out.println("Plataforma Linx inicializada: " + inicializado + " (motor em " + baseUrl + ")");
        if (!inicializado) {
            System.exit(1);
        }

        // Resolved only after initialization has returned true.
        PlataformaLinxApiController api = PlataformaLinxManager.resolver(PlataformaLinxApiController.class);
        PlataformaLinxDadosVendaController dadosVenda = PlataformaLinxManager.resolver(PlataformaLinxDadosVendaController.class);

        // Quantities and unit values are given as strings so that BigDecimal keeps them exact; for
        // example, 19.90 keeps its scale of 2.
        List<PdvVendaItemDTO> itens = List.of(
                item("7891000100103", 1001L, "2", "19.90"),   // analgésico: 10% do clube
                item("7891000300307", 1003L, "1", "30.00"),   // vitamina C: 15% com cartão do banco parceiro
                item("7891000400404", 1004L, "1", "25.00"),   // shampoo: ganha condicionador
                item("7891000999990", 1009L, "3", "4.50"));   // sem promoção
        // Built once; the listener sends this same list with each recalculation.
        List<CalcularDescontosRequest.ProdutoRequest> produtos = dadosVenda.criarProdutos(itens);

        // No bins on the first request; the recalculation passes them as a third argument.
        CalcularDescontosResponse resposta = api.calcularDescontos(dadosVenda.criarRequisicaoCalculoDescontos(TRANSACAO, produtos));
        // nomear fills in the names on the extracted DTOs before they are printed and shown.
        Map<String, DescontoInfoDTO> descontos = nomear(dadosVenda.extrairInformacoesDesconto(resposta));
        List<OportunidadeInfoDTO> oportunidades = dadosVenda.extrairOportunidades(resposta);
        imprimir("Descontos da venda " + TRANSACAO, descontos, oportunidades);

        // O diálogo chama o listener fora da thread do Swing: reenvia os mesmos produtos com os
        // bins das formas de pagamento marcadas.
        RecalculoDescontosListener recalculo = bins -> {
            // Only the bins differ from the first request, so the results show their effect alone.
            CalcularDescontosResponse novaResposta = api.calcularDescontos(
                    dadosVenda.criarRequisicaoCalculoDescontos(TRANSACAO, produtos, bins));
            RecalculoDescontosListener.RecalculoDescontosResult resultado = new RecalculoDescontosListener.RecalculoDescontosResult(
                    nomear(dadosVenda.extrairInformacoesDesconto(novaResposta)), dadosVenda.extrairOportunidades(novaResposta));
            // Prints each recalculation, so the console shows every request the dialog made.
            imprimir("Recalculado com os bins " + bins, resultado.getDescontos(), resultado.getOportunidades());
            return resultado;
        };

        AtomicReference<FrmPlataformaLinxDescontos> dialogo = new AtomicReference<>();
        // Built on the event thread. The AtomicReference carries the dialog out of the lambda, and
        // invokeAndWait returns only after it is set, so dialogo.get() below is not null.
        SwingUtilities.invokeAndWait(() -> {
            FrmPlataformaLinxDescontos frm = new FrmPlataformaLinxDescontos(null, descontos, oportunidades);
            frm.setRecalculoDescontosListener(recalculo);
            dialogo.set(frm);
        });
        System.out.println("Diálogo de descontos aberto; Finalizar (F2) fecha.");
        // Modal: volta quando o diálogo é fechado por Finalizar.
        dialogo.get().setVisible(true);

        // Read after the dialog has closed, so these show the final choice.
        System.out.println("isRetornaTelaProduto: " + dialogo.get().isRetornaTelaProduto());
        System.out.println("getBinsSelecionados: " + dialogo.get().getBinsSelecionados());
        // Exits explicitly, since the AWT event thread can keep the JVM running after main
        // returns.
        System.exit(0);
    }

    /**
     * Every item starts with a zero discount rate.
     */
    private static PdvVendaItemDTO item(String codigoBarras, Long codigoProduto, String quantidade, String valor) {
        PdvVendaItemDTO item = new PdvVendaItemDTO();
        item.setCodigoBarras(codigoBarras);
        item.setCodigoProduto(codigoProduto);
        item.setQuantidade(new BigDecimal(quantidade));
        item.setValorItem(new BigDecimal(valor));
        item.setTaxaDesconto(BigDecimal.ZERO);
        return item;
    }

    /**
     * Changes the DTOs in place and returns the same map; an EAN absent from NOMES gets a null
     * name, which printf shows as null.
     */
    private static Map<String, DescontoInfoDTO> nomear(Map<String, DescontoInfoDTO> descontos) {
        descontos.values().forEach(desconto -> desconto.setNomeProduto(NOMES.get(desconto.getEan())));
        return descontos;
    }

    /**
     * Rounds the discount and percentage half-up to two places only for display, for example 2.985
     * → 2.99. %% prints a literal percent sign, and a missing title prints as empty.
     */
    private static void imprimir(String titulo, Map<String, DescontoInfoDTO> descontos, List<OportunidadeInfoDTO> oportunidades) {
        System.out.println();
        System.out.println(titulo + ":");
        for (DescontoInfoDTO desconto : descontos.values()) {
            System.out.printf("  EAN %s %-18s desconto R$ %s  (%s%%)  %s%n", desconto.getEan(), desconto.getNomeProduto(),
                    desconto.getValorDesconto().setScale(2, RoundingMode.HALF_UP),
                    desconto.getPercentualDescontoEfetivo().setScale(2, RoundingMode.HALF_UP),
                    desconto.getTituloPromocao() != null ? desconto.getTituloPromocao() : "");
        }
        System.out.println("Oportunidades:");
        // An empty list prints a placeholder line.
        if (oportunidades.isEmpty()) {
            System.out.println("  (nenhuma)");
        }
        for (OportunidadeInfoDTO oportunidade : oportunidades) {
            System.out.println("  EAN " + oportunidade.getEan() + "  " + oportunidade.getDescricaoResumida());
        }
    }
}
