/*
 * Tests for the controller that turns point-of-sale items into discount-engine product requests
 * and turns the engine's response back into per-EAN discount and opportunity DTOs. The static
 * builders item, resultado, sugerido and resposta assemble the inputs with BigDecimal values
 * parsed from strings. criarProdutos keeps a history of codes already sent on the controller
 * instance. Because of that history, the order of calls inside a test is part of what is checked,
 * and limparHistoricoIntegracao resets it. extrairInformacoesDesconto merges results that share an
 * EAN and compares the ERP total with the integration total; extrairOportunidades flattens each
 * result's opportunities.
 */
package br.com.belrelia.plataformalinx.api.controller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.com.belrelia.plataformalinx.api.model.DescontoInfoDTO;
import br.com.belrelia.plataformalinx.api.model.FormaPagamentoInfoDTO;
import br.com.belrelia.plataformalinx.api.model.OportunidadeInfoDTO;
import br.com.belrelia.plataformalinx.api.model.PdvVendaItemDTO;
import br.com.belrelia.plataformalinx.api.request.CalcularDescontosRequest.ProdutoRequest;
import br.com.belrelia.plataformalinx.api.response.CalcularDescontosResponse;
import br.com.belrelia.plataformalinx.api.response.CalcularDescontosResponse.CondicoesResponse;
import br.com.belrelia.plataformalinx.api.response.CalcularDescontosResponse.FormaPagamentoResponse;
import br.com.belrelia.plataformalinx.api.response.CalcularDescontosResponse.ItemCondicaoResponse;
import br.com.belrelia.plataformalinx.api.response.CalcularDescontosResponse.OportunidadeResponse;
import br.com.belrelia.plataformalinx.api.response.CalcularDescontosResponse.ProdutoCondicaoResponse;
import br.com.belrelia.plataformalinx.api.response.CalcularDescontosResponse.PromocaoResponse;
import br.com.belrelia.plataformalinx.api.response.CalcularDescontosResponse.ResultadoProdutoResponse;
import br.com.belrelia.plataformalinx.api.response.CalcularDescontosResponse.SugeridoErpResponse;
import br.com.belrelia.plataformalinx.api.response.CalcularDescontosResponse.SugeridoIntegracaoResponse;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

class PlataformaLinxDadosVendaControllerTest {

    /**
     * JUnit 5 creates a new test instance for each test method, so each test starts with a fresh
     * controller and an empty integration history.
     */
    private final PlataformaLinxDadosVendaController controller = new PlataformaLinxDadosVendaController(null);

    /**
     * Every item gets codigoProduto 1, so only the EAN tells items apart. Strings keep their
     * scale, for example "10.00" has scale 2, and that matters because assertEquals on BigDecimal
     * compares scale as well as value.
     */
    static PdvVendaItemDTO item(String ean, String quantidade, String valor, String taxa) {
        PdvVendaItemDTO item = new PdvVendaItemDTO();
        item.setCodigoBarras(ean);
        item.setCodigoProduto(1L);
        item.setQuantidade(new BigDecimal(quantidade));
        item.setValorItem(new BigDecimal(valor));
        item.setTaxaDesconto(new BigDecimal(taxa));
        return item;
    }

    /**
     * Keeps the order of the returned requests, so the assertions also check the order in which
     * products are sent.
     */
    private static List<String> eans(List<ProdutoRequest> produtos) {
        return produtos.stream().map(ProdutoRequest::getEan).collect(Collectors.toList());
    }

    @Test
    void criarProdutosReenviaTudoSoQuandoHaCodigoNovo() {
        // valorItem is expected as valorUnitarioBruto and taxaDesconto as percentualErp, and the
        // group is the fixed GRUPO_PADRAO.
        List<ProdutoRequest> produtos = controller.criarProdutos(List.of(item("A", "2", "10.00", "5"), item("B", "1", "3.50", "0")));
        assertEquals(List.of("A", "B"), eans(produtos));
        ProdutoRequest primeiro = produtos.get(0);
        assertEquals(new BigDecimal("2"), primeiro.getQuantidade());
        assertEquals(new BigDecimal("10.00"), primeiro.getValorUnitarioBruto());
        assertEquals(new BigDecimal("5"), primeiro.getPercentualErp());
        assertEquals("GRUPO_PADRAO", primeiro.getGrupo());

        // The same two items a second time produce an empty list, because nothing is new and
        // nothing is resent.
        assertTrue(controller.criarProdutos(List.of(item("A", "2", "10.00", "5"), item("B", "1", "3.50", "0"))).isEmpty());
        // One new code, C, makes the whole list A, B, C go out again, not just C.
        assertEquals(List.of("A", "B", "C"), eans(controller.criarProdutos(
                List.of(item("A", "2", "10.00", "5"), item("B", "1", "3.50", "0"), item("C", "1", "1.00", "0")))));

        controller.limparHistoricoIntegracao();
        // After the history is cleared, A alone counts as new again.
        assertEquals(List.of("A"), eans(controller.criarProdutos(List.of(item("A", "2", "10.00", "5")))));
    }

    @Test
    void requisicaoSemTransacaoErpFalhaENaoHavendoProdutosVoltaNula() {
        // A blank transaction id is rejected with IllegalArgumentException even though a product
        // is given.
        assertThrows(IllegalArgumentException.class, () -> controller.criarRequisicaoCalculoDescontos(" ", List.of(new ProdutoRequest())));
        // With no products the bins overload returns null instead of a request.
        assertEquals(null, controller.criarRequisicaoCalculoDescontos("T1", new ArrayList<>(), List.of("411111")));
    }

    /**
     * Fills only the ERP suggestion; integration suggestions and opportunities stay unset unless a
     * test sets them.
     */
    static ResultadoProdutoResponse resultado(String ean, int quantidade, String bruto, String erpUnitario, String erpTotal) {
        ResultadoProdutoResponse resultado = new ResultadoProdutoResponse();
        resultado.setEan(ean);
        resultado.setQuantidade(BigDecimal.valueOf(quantidade));
        resultado.setValorUnitarioBruto(new BigDecimal(bruto));
        SugeridoErpResponse erp = new SugeridoErpResponse();
        erp.setValorUnitarioLiq(new BigDecimal(erpUnitario));
        erp.setValorTotal(new BigDecimal(erpTotal));
        resultado.setSugeridoErp(erp);
        return resultado;
    }

    /**
     * Generic so the same filler serves both SugeridoIntegracaoResponse and OportunidadeResponse,
     * which the test at the end passes in. The promotion id becomes "P-" plus the type and the
     * title becomes "Promoção " plus the type.
     */
    static <T extends SugeridoIntegracaoResponse> T sugerido(T sugerido, String unitario, String total, String tipo) {
        sugerido.setValorUnitarioLiq(new BigDecimal(unitario));
        sugerido.setValorTotal(new BigDecimal(total));
        PromocaoResponse promocao = new PromocaoResponse();
        promocao.setIntegracaoPromocaoId("P-" + tipo);
        promocao.setTitulo("Promoção " + tipo);
        promocao.setTipoPromocao(tipo);
        promocao.setIntegracao("Clube");
        promocao.setChaveCancelamento("CHAVE");
        sugerido.setPromocao(promocao);
        return sugerido;
    }

    private static CalcularDescontosResponse resposta(ResultadoProdutoResponse... resultados) {
        CalcularDescontosResponse resposta = new CalcularDescontosResponse();
        resposta.setResultados(List.of(resultados));
        return resposta;
    }

    @Test
    void extrairInformacoesDescontoEscolheOMelhorPrecoPorEan() {
        // A: the integration total 35.82 beats the ERP total 39.80, so the integration is expected
        // to win.
        ResultadoProdutoResponse integracaoMelhor = resultado("A", 2, "19.90", "19.90", "39.80");
        SugeridoIntegracaoResponse percentual = sugerido(new SugeridoIntegracaoResponse(), "17.91", "35.82", "PERCENTUAL");
        percentual.setPercentualDesconto(BigDecimal.TEN);
        integracaoMelhor.setSugeridoIntegracoes(List.of(percentual));
        ResultadoProdutoResponse erpMelhor = resultado("B", 1, "10.00", "8.00", "8.00");
        // B: the ERP total 8.00 beats the integration total 9.006, so the ERP is expected to win.
        erpMelhor.setSugeridoIntegracoes(List.of(sugerido(new SugeridoIntegracaoResponse(), "9.00", "9.006", "PERCENTUAL")));
        ResultadoProdutoResponse semIntegracao = resultado("C", 3, "5.00", "5.00", "15.00");

        // The key order A, B, C follows the order of the results, so the map is expected to keep
        // insertion order.
        Map<String, DescontoInfoDTO> descontos = controller.extrairInformacoesDesconto(resposta(integracaoMelhor, erpMelhor, semIntegracao));
        assertEquals(List.of("A", "B", "C"), new ArrayList<>(descontos.keySet()));

        DescontoInfoDTO a = descontos.get("A");
        assertTrue(a.isTemDesconto());
        assertFalse(a.isDescontoItecMelhor());
        // quantidadeAut is the quantity when the integration wins and 0 when the ERP wins, as B
        // shows below.
        assertEquals(2, a.getQuantidadeAut());
        assertEquals(new BigDecimal("35.82"), a.getValorTotalComDesconto());
        // The dialog's price columns: the store (ERP) total and the integration total.
        assertEquals(new BigDecimal("39.80"), a.getValorTotalLiqItecAnterior());
        assertEquals(0, new BigDecimal("35.82").compareTo(a.getValorTotalLiqPlataformaLinx()));
        assertEquals("P-PERCENTUAL", a.getIntegracaoPromocaoId());
        assertEquals("CHAVE", a.getChaveCancelamento());
        // 3.98 is the gross total 2 × 19.90 = 39.80 minus 35.82, and 3.98 / 39.80 is the 10
        // percent effective rate.
        assertEquals(0, new BigDecimal("3.98").compareTo(a.getValorDesconto()));
        assertEquals(0, new BigDecimal("10").compareTo(a.getPercentualDescontoEfetivo()));

        DescontoInfoDTO b = descontos.get("B");
        assertTrue(b.isDescontoItecMelhor());
        assertEquals(0, b.getQuantidadeAut());
        assertEquals(new BigDecimal("8.00"), b.getValorTotalComDesconto());
        assertEquals(new BigDecimal("8.00"), b.getValorTotalLiqItecAnterior());
        // The integration total 9.006 is expected as 9.01, which is the customRound2 rule tested
        // below: the thousandth digit 6 rounds up.
        assertEquals(0, new BigDecimal("9.01").compareTo(b.getValorTotalLiqPlataformaLinx()));
        // When the ERP wins, no promotion fields are carried over.
        assertEquals(null, b.getIntegracaoPromocaoId());

        DescontoInfoDTO c = descontos.get("C");
        // C has no integration suggestion, so its total is the ERP total and its discount is zero.
        assertFalse(c.isTemDesconto());
        assertEquals(new BigDecimal("15.00"), c.getValorTotalComDesconto());
        assertEquals(BigDecimal.ZERO, c.getValorDesconto());

        // Without an ERP suggestion its total counts as zero and the integration keeps the price.
        ResultadoProdutoResponse semErp = resultado("D", 1, "10.00", "10.00", "10.00");
        semErp.setSugeridoErp(null);
        semErp.setSugeridoIntegracoes(List.of(sugerido(new SugeridoIntegracaoResponse(), "9.00", "9.00", "PERCENTUAL")));
        // Second result for the same EAN D, with neither an ERP nor an integration suggestion. Its
        // quantity is summed into D (1 + 1 = 2), but the total stays at the 9.00 of the
        // integration.
        ResultadoProdutoResponse semNada = resultado("D", 1, "10.00", "10.00", "10.00");
        semNada.setSugeridoErp(null);
        DescontoInfoDTO d = controller.extrairInformacoesDesconto(resposta(semErp, semNada)).get("D");
        assertEquals(BigDecimal.ZERO, d.getValorTotalSugeridoErp());
        // A zero ERP total does not count as the ERP being better.
        assertFalse(d.isDescontoItecMelhor());
        assertEquals(2, d.getQuantidadeOriginal());
        assertEquals(new BigDecimal("9.00"), d.getValorTotalComDesconto());
    }

    @Test
    void resultadoSemIntegracaoNaoSomaAoPrecoFixoJaRegistrado() {
        // Fixed price 7.50 paying for 2 units: the integration total is 15.00 against a gross of
        // 20.00.
        ResultadoProdutoResponse precoFixo = resultado("A", 2, "10.00", "10.00", "20.00");
        SugeridoIntegracaoResponse sugerido = sugerido(new SugeridoIntegracaoResponse(), "7.50", "15.00", "PRECO_FIXO");
        sugerido.setPrecoFixo(new BigDecimal("7.50"));
        sugerido.setPagarQuantidade(2);
        precoFixo.setSugeridoIntegracoes(List.of(sugerido));

        DescontoInfoDTO a = controller.extrairInformacoesDesconto(resposta(precoFixo, resultado("A", 1, "10.00", "10.00", "10.00"))).get("A");
        // The quantities of both rows add up to 3, while only the 2 units of the fixed-price
        // promotion count as quantidadeAut.
        assertEquals(3, a.getQuantidadeOriginal());
        assertEquals(2, a.getQuantidadeAut());
        // The second row, with no integration, does not add its 10.00 to the fixed-price total
        // already recorded.
        assertEquals(new BigDecimal("15.00"), a.getValorTotalComDesconto());
        // Bruto 30.00; paga 15.00 + a unidade além de pagarQuantidade, 10.00: desconto 5.00.
        assertEquals(0, new BigDecimal("5.00").compareTo(a.getValorDesconto()));
        // This matches the ratio 5/30 taken to ten places, 0.1666666667, times 100, which keeps
        // scale 10.
        assertEquals(new BigDecimal("16.6666666700"), a.getPercentualDescontoEfetivo());

        // Na ordem inversa o total do ERP entra antes do tipo ser conhecido.
        DescontoInfoDTO inverso = controller.extrairInformacoesDesconto(resposta(resultado("A", 1, "10.00", "10.00", "10.00"), precoFixo)).get("A");
        // In this order the first row's ERP total of 10.00 is already in the sum when the
        // fixed-price row adds its 15.00, giving 25.00.
        assertEquals(new BigDecimal("25.00"), inverso.getValorTotalComDesconto());
    }

    @Test
    void customRound2SoSobeComMilesimoAPartirDeSeis() {
        // The result rounds up only when the thousandth digit is 6 or more. The digits after the
        // thousandth are ignored: 3.3559 gives 3.35.
        assertEquals(0, new BigDecimal("3.36").compareTo(DescontoInfoDTO.customRound2(new BigDecimal("3.356"))));
        assertEquals(0, new BigDecimal("3.35").compareTo(DescontoInfoDTO.customRound2(new BigDecimal("3.355"))));
        assertEquals(0, new BigDecimal("3.35").compareTo(DescontoInfoDTO.customRound2(new BigDecimal("3.3559"))));
        // Negative values are handled by their magnitude: -3.356 gives -3.36.
        assertEquals(0, new BigDecimal("-3.36").compareTo(DescontoInfoDTO.customRound2(new BigDecimal("-3.356"))));
        assertEquals(BigDecimal.ZERO, DescontoInfoDTO.customRound2(null));

        // Paying 12.00 for a gross of 10.00: the discount value is floored at zero while the
        // effective percentage goes negative.
        DescontoInfoDTO pagaMais = new DescontoInfoDTO();
        pagaMais.setTemDesconto(true);
        pagaMais.setQuantidadeOriginal(1);
        pagaMais.setValorUnitarioBrutoOriginal(new BigDecimal("10.00"));
        pagaMais.setValorTotalComDesconto(new BigDecimal("12.00"));
        assertEquals(BigDecimal.ZERO, pagaMais.getValorDesconto());
        assertTrue(pagaMais.getPercentualDescontoEfetivo().signum() < 0);
    }

    @Test
    void extrairOportunidadesCopiaItensBrindesETodasAsFormasDePagamento() {
        ProdutoCondicaoResponse produto = new ProdutoCondicaoResponse();
        produto.setEan("A");
        ProdutoCondicaoResponse brinde = new ProdutoCondicaoResponse();
        brinde.setEan("Z");
        brinde.setNome("Brinde");
        ItemCondicaoResponse itens = new ItemCondicaoResponse();
        // The condition item asks for 2 units of A and the benefit gives 1 unit of Z. The expected
        // quantidadeRequerida of 1 matches the benefit quantity, not the 2.
        itens.setQuantidade(2);
        itens.setProdutos(List.of(produto));
        ItemCondicaoResponse beneficios = new ItemCondicaoResponse();
        beneficios.setQuantidade(1);
        beneficios.setProdutos(List.of(brinde));
        FormaPagamentoResponse credito = new FormaPagamentoResponse();
        credito.setTipoPagamento("CARTAO_CREDITO");
        credito.setDescricao("Crédito");
        credito.setCodigoMoeda("BRL");
        credito.setBins(List.of("411111"));
        FormaPagamentoResponse vale = new FormaPagamentoResponse();
        vale.setTipoPagamento("VALE");
        CondicoesResponse condicoes = new CondicoesResponse();
        condicoes.setDescricao("Leve 2 e ganhe 1");
        condicoes.setItens(List.of(itens));
        condicoes.setBeneficios(List.of(beneficios));
        condicoes.setFormaPagamento(List.of(credito, vale));
        OportunidadeResponse completa = sugerido(new OportunidadeResponse(), "8.00", "16.00", "BRINDE");
        completa.setCondicoes(condicoes);
        OportunidadeResponse simples = sugerido(new OportunidadeResponse(), "9.00", "18.00", "PERCENTUAL");
        simples.setPercentualDesconto(BigDecimal.TEN);
        ResultadoProdutoResponse resultado = resultado("A", 2, "10.00", "10.00", "20.00");
        resultado.setOportunidades(List.of(completa, simples));

        // B has no opportunities, so both entries come from A's two opportunities, in list order.
        List<OportunidadeInfoDTO> oportunidades = controller.extrairOportunidades(resposta(resultado, resultado("B", 1, "1.00", "1.00", "1.00")));
        assertEquals(2, oportunidades.size());
        OportunidadeInfoDTO primeira = oportunidades.get(0);
        assertEquals("A", primeira.getEan());
        assertEquals("Leve 2 e ganhe 1", primeira.getDescricaoBeneficio());
        assertEquals(1, primeira.getQuantidadeRequerida());
        // The products of the condition items go to produtosBeneficios, and the products of the
        // benefit go to produtosBrindes.
        assertEquals(List.of(produto), primeira.getProdutosBeneficios());
        assertEquals(List.of(brinde), primeira.getProdutosBrindes());
        // The first payment form supplies the required type and bins.
        assertEquals("CARTAO_CREDITO", primeira.getTipoPagamentoRequerido());
        assertEquals(List.of("411111"), primeira.getBinsRequeridos());
        List<FormaPagamentoInfoDTO> formas = primeira.getFormasPagamento();
        // Every payment form is copied, in order, not only the first one.
        assertEquals(List.of("CARTAO_CREDITO", "VALE"), formas.stream().map(FormaPagamentoInfoDTO::getTipoPagamento).collect(Collectors.toList()));
        assertEquals("BRL", formas.get(0).getCodigoMoeda());
        // A form without bins is expected to get an empty list, not null, and no form starts out
        // selected.
        assertTrue(formas.get(1).getBins().isEmpty());
        assertFalse(formas.get(0).isSelecionado());

        OportunidadeInfoDTO segunda = oportunidades.get(1);
        // An opportunity without conditions gets an empty list of payment forms.
        assertTrue(segunda.getFormasPagamento().isEmpty());
        assertEquals("Promoção PERCENTUAL", segunda.getTituloPromocao());
        // A null response gives an empty list rather than an exception.
        assertTrue(controller.extrairOportunidades(null).isEmpty());
    }
}
