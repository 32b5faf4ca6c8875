/*
 * Turns point-of-sale items into a discount-calculation request and reads the calculated response
 * back into per-EAN discount summaries and a flat list of offers. criarProdutos maps sale items to
 * products and records each barcode it sends. criarRequisicaoCalculoDescontos wraps the products
 * with the transaction id and the upper-cased names of the active integrations fetched through the
 * API controller, and returns the request without sending it. extrairInformacoesDesconto and
 * extrairOportunidades each read a CalcularDescontosResponse on their own. The barcode history
 * lives in this controller instance and only limparHistoricoIntegracao empties it, so with the
 * manager's shared controller it carries over from one sale to the next.
 */
package br.com.belrelia.plataformalinx.api.controller;

import br.com.belrelia.plataformalinx.api.model.DescontoInfoDTO;
import br.com.belrelia.plataformalinx.api.model.FormaPagamentoInfoDTO;
import br.com.belrelia.plataformalinx.api.model.OportunidadeInfoDTO;
import br.com.belrelia.plataformalinx.api.model.PdvVendaItemDTO;
import br.com.belrelia.plataformalinx.api.request.CalcularDescontosRequest;
import br.com.belrelia.plataformalinx.api.response.CalcularDescontosResponse;
import br.com.belrelia.plataformalinx.api.response.CalcularDescontosResponse.FormaPagamentoResponse;
import br.com.belrelia.plataformalinx.api.response.CalcularDescontosResponse.ItemCondicaoResponse;
import br.com.belrelia.plataformalinx.api.response.CalcularDescontosResponse.OportunidadeResponse;
import br.com.belrelia.plataformalinx.api.response.CalcularDescontosResponse.PromocaoResponse;
import br.com.belrelia.plataformalinx.api.response.CalcularDescontosResponse.ResultadoProdutoResponse;
import br.com.belrelia.plataformalinx.api.response.CalcularDescontosResponse.SugeridoIntegracaoResponse;
import br.com.belrelia.plataformalinx.api.response.ObterIntegracoesResponse;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Controlador para gestão de dados de venda da Plataforma Linx
 */
public class PlataformaLinxDadosVendaController {
    
    /**
     * Written to only by retornaGrupoAndFabricante, at debug level.
     */
    private static final Logger logger = LoggerFactory.getLogger(PlataformaLinxDadosVendaController.class);
    
    private final PlataformaLinxApiController apiController;
    /**
     * Barcodes already turned into products by criarProdutos. Entries are never removed one by
     * one; the set only grows until limparHistoricoIntegracao clears it.
     */
    private Set<String> itensJaIntegrados = new HashSet<>();
    
    /**
     * Builds its own API controller, separate from the one that PlataformaLinxManager shares.
     */
    public PlataformaLinxDadosVendaController() {
        this.apiController = new PlataformaLinxApiController();
    }
    
    public PlataformaLinxDadosVendaController(PlataformaLinxApiController apiController) {
        this.apiController = apiController;
    }
    
    /**
     * Cria uma nova requisição de cálculo de descontos
     */
    public CalcularDescontosRequest criarRequisicaoCalculoDescontos(String transacaoErp, List<CalcularDescontosRequest.ProdutoRequest> produtos) {
        
        // Checked before the product list, so a blank or whitespace-only id throws even when the
        // list is empty.
        if (transacaoErp == null || transacaoErp.trim().isEmpty()) {
            throw new IllegalArgumentException("TransacaoErp é obrigatório");
        }
        
        if (produtos == null || produtos.isEmpty()) {
            // Returns null without calling the API; the overload that takes bins passes this null
            // straight through.
            return null;
        }
        
        // Obter integrações ativas
        ObterIntegracoesResponse integracoesResponse = apiController.obterIntegracoesAtivas();
        // Starts as an empty list, so when the API returns null the request still goes out with an
        // empty list of enabled integrations.
        List<String> integracoesAtivas = new ArrayList<>();
        
        if (integracoesResponse != null) {
            // Names are upper-cased, for example "abc" becomes "ABC"; an integration with a null
            // name throws NullPointerException here.
            integracoesAtivas = integracoesResponse.stream()
                .map(i -> i.getNome().toUpperCase())
                .collect(Collectors.toList());
        }
        
        CalcularDescontosRequest request = new CalcularDescontosRequest();
        request.setTransacaoErp(transacaoErp);
        
        CalcularDescontosRequest.IntegracoesRequest integracoesRequest = 
            new CalcularDescontosRequest.IntegracoesRequest();
        integracoesRequest.setHabilitadas(integracoesAtivas);
        request.setIntegracoes(integracoesRequest);
        
        request.setProdutos(produtos);
        
        return request;
    }
    
    /**
     * Cria uma requisição com bins (para consultar promoções por forma de pagamento)
     */
    public CalcularDescontosRequest criarRequisicaoCalculoDescontos(
            String transacaoErp, 
            List<CalcularDescontosRequest.ProdutoRequest> produtos,
            List<String> bins) {
        
        // Reuses the validation above. Bins are only set on a non-null request, and an empty bins
        // list leaves them unset.
        CalcularDescontosRequest request = criarRequisicaoCalculoDescontos(transacaoErp, produtos);
        
        if (request != null && bins != null && !bins.isEmpty()) {
            request.setBins(bins);
        }
        
        return request;
    }
    
    /**
     * Cria a lista de produtos para consulta de descontos
     * Usa a lógica para tracking de itens já integrados
     */
    public List<CalcularDescontosRequest.ProdutoRequest> criarProdutos(List<PdvVendaItemDTO> itensVenda) {
        
        // A null itensVenda throws NullPointerException here.
        List<CalcularDescontosRequest.ProdutoRequest> produtos = new ArrayList<>(itensVenda.size());
        
        // Verificar se há itens novos não integrados
        boolean temItemNaoIntegrado = itensVenda.stream()
            .anyMatch(item -> !itensJaIntegrados.contains(item.getCodigoBarras()));
        
        // The filter is all-or-nothing. Suppose the history holds {A} and the items are [A, B]. B
        // is new, so the result has products for both A and B, and the history becomes {A, B}. A
        // repeat call with [A, B] then returns an empty list.
        if (temItemNaoIntegrado) {
            for (PdvVendaItemDTO dto : itensVenda) {
                // retornaGrupoAndFabricante always returns a non-null holder, so the empty-string
                // fallbacks below are never taken.
                GrupoFabricanteInfo grupoFabricante = retornaGrupoAndFabricante(dto.getCodigoProduto());
                
                CalcularDescontosRequest.ProdutoRequest produto = new CalcularDescontosRequest.ProdutoRequest();
                produto.setEan(dto.getCodigoBarras());
                produto.setQuantidade(dto.getQuantidade());
                produto.setValorUnitarioBruto(dto.getValorItem());
                produto.setPercentualErp(dto.getTaxaDesconto());
                produto.setGrupo(grupoFabricante != null ? grupoFabricante.getGrupo() : "");
                produto.setFabricante(grupoFabricante != null ? grupoFabricante.getFabricante() : "");
                
                produtos.add(produto);
                // The barcode is recorded after its product is built, so a barcode that repeats
                // within one list still yields one product per occurrence.
                itensJaIntegrados.add(dto.getCodigoBarras());
            }
        }
        
        return produtos;
    }
    
    /**
     * Limpa o histórico de itens integrados
     */
    public void limparHistoricoIntegracao() {
        // Without this call, a later sale whose barcodes were all sent before gets an empty
        // product list from criarProdutos.
        itensJaIntegrados.clear();
    }
    
    /**
     * Extrai informações de desconto do response, agrupadas por EAN
     */
    public Map<String, DescontoInfoDTO> extrairInformacoesDesconto(CalcularDescontosResponse response) {
        
        // LinkedHashMap keeps EANs in the order they first appear. Several result rows with the
        // same EAN merge into one entry.
        Map<String, DescontoInfoDTO> descontos = new LinkedHashMap<>();
        
        if (response == null || response.getResultados() == null) {
            return descontos;
        }
        
        for (ResultadoProdutoResponse resultado : response.getResultados()) {
            
            boolean temProdutoIntegrado = resultado.getSugeridoIntegracoes() != null && !resultado.getSugeridoIntegracoes().isEmpty();
            DescontoInfoDTO desconto = descontos.get(resultado.getEan());
            
            if (desconto == null) {
                desconto = new DescontoInfoDTO();
                desconto.setEan(resultado.getEan());
                // These starting values come from the first row for an EAN. Later rows for that
                // EAN add to the counters and totals, but the original gross unit price and the
                // ERP suggested total keep the first row's values.
                desconto.setQuantidadeOriginal(0);
                desconto.setQuantidadeAut(0);
                desconto.setValorUnitarioBrutoOriginal(resultado.getValorUnitarioBruto());
                desconto.setValorTotalSugeridoErp(resultado.getSugeridoErp() != null ? resultado.getSugeridoErp().getValorTotal() : BigDecimal.ZERO);
                desconto.setTemDesconto(false);
                desconto.setValorTotalComDesconto(BigDecimal.ZERO);
                descontos.put(resultado.getEan(), desconto);
            }
            
            // Every row adds its quantity, whichever branch follows, so quantidadeOriginal is the
            // total quantity for the EAN.
            desconto.setQuantidadeOriginal(desconto.getQuantidadeOriginal() + resultado.getQuantidade().intValue());
            
            if (temProdutoIntegrado) {
                
                // Only the first integration suggestion of each row is considered.
                SugeridoIntegracaoResponse sugerido = resultado.getSugeridoIntegracoes().get(0);
                
                // A missing ERP suggestion stays null, so the check below leaves the price to the
                // integration.
                BigDecimal valorUnitarioLiqSugeridoErp = resultado.getSugeridoErp() != null 
                    ? resultado.getSugeridoErp().getValorUnitarioLiq() 
                    : null;
                // A missing integration unit price counts as zero. The comparison below then takes
                // the ERP branch only if the ERP unit price is below zero.
                BigDecimal valorUnitarioLiqSugeridoIntegracao = sugerido.getValorUnitarioLiq() != null 
                    ? sugerido.getValorUnitarioLiq() 
                    : BigDecimal.ZERO;
                
                // Example: an ERP unit price of 8.50 against an integration price of 9.00 gives
                // compareTo < 0, so the ERP branch runs. Equal prices, or a missing ERP price, go
                // to the integration branch.
                boolean descontoItecMelhor = false;
                
                // ERP com valor unitário líquido menor que o da integração
                if (valorUnitarioLiqSugeridoErp != null && 
                    valorUnitarioLiqSugeridoIntegracao != null &&
                    valorUnitarioLiqSugeridoErp.compareTo(valorUnitarioLiqSugeridoIntegracao) < 0) {
                    descontoItecMelhor = true;
                }
                
                if (descontoItecMelhor) {
                    // Caso: Produto ERP melhor
                    desconto.setTemDesconto(true);
                    desconto.setDescontoItecMelhor(true);
                    
                    BigDecimal valorTotalSugeridoErp = resultado.getSugeridoErp() != null 
                        ? resultado.getSugeridoErp().getValorTotal() 
                        : BigDecimal.ZERO;
                    
                    // The ERP branch adds the ERP total but leaves quantidadeAut, pagarQuantidade
                    // and the promotion fields untouched.
                    desconto.setValorTotalComDesconto(desconto.getValorTotalComDesconto().add(valorTotalSugeridoErp));
                    desconto.setValorUnitarioComDesconto(resultado.getSugeridoErp() != null 
                        ? resultado.getSugeridoErp().getValorUnitarioLiq() 
                        : BigDecimal.ZERO);
                    
                    // Both branches add to these two comparison totals in the same way, so they
                    // hold figures for every integrated row of the EAN.
                    desconto.setValorTotalLiqItecAnterior(
                        desconto.getValorTotalLiqItecAnterior().add(valorTotalSugeridoErp));
                    desconto.setValorTotalLiqPlataformaLinx(
                        desconto.getValorTotalLiqPlataformaLinx().add(DescontoInfoDTO.customRound2(sugerido.getValorTotal())));
                    
                } else {
                    // Caso: Produto integrado melhor
                    desconto.setTemDesconto(true);
                    // The raw integration total goes into valorTotalComDesconto, and the
                    // customRound2 result goes into valorTotalItemComDesconto.
                    desconto.setValorTotalComDesconto(desconto.getValorTotalComDesconto().add(sugerido.getValorTotal()));
                    desconto.setValorTotalItemComDesconto(
                        desconto.getValorTotalItemComDesconto().add(DescontoInfoDTO.customRound2(sugerido.getValorTotal())));
                    // The dialog's two price columns, filled as in the ERP branch: the ERP total and
                    // the rounded integration total.
                    desconto.setValorTotalLiqItecAnterior(desconto.getValorTotalLiqItecAnterior().add(
                        resultado.getSugeridoErp() != null ? resultado.getSugeridoErp().getValorTotal() : BigDecimal.ZERO));
                    desconto.setValorTotalLiqPlataformaLinx(
                        desconto.getValorTotalLiqPlataformaLinx().add(DescontoInfoDTO.customRound2(sugerido.getValorTotal())));
                    // These per-unit and promotion details are overwritten, not summed, so with
                    // several rows for one EAN the last integrated row wins.
                    desconto.setValorUnitarioComDesconto(sugerido.getValorUnitarioLiq());
                    desconto.setPercentualDesconto(sugerido.getPercentualDesconto());
                    desconto.setPrecoFixo(sugerido.getPrecoFixo());
                    desconto.setDescontoFixo(sugerido.getDescontoFixo());
                    
                    // Atualizar quantidade autorizada
                    desconto.setQuantidadeAut(desconto.getQuantidadeAut() + resultado.getQuantidade().intValue());
                    
                    // Atualizar pagarQuantidade
                    Integer pagarQtdAtual = desconto.getPagarQuantidade() != null ? desconto.getPagarQuantidade() : 0;
                    // A null pagarQuantidade counts as 0, so rows with and without one can be
                    // summed. For example, 2 and null give 2.
                    Integer pagarQtdSugerido = sugerido.getPagarQuantidade() != null ? sugerido.getPagarQuantidade() : 0;
                    desconto.setPagarQuantidade(pagarQtdAtual + pagarQtdSugerido);
                    
                    // Copiar informações de promoção se existir
                    if (sugerido.getPromocao() != null) {
                        // Only rows that carry a promotion overwrite these fields, so a later row
                        // without one keeps the earlier promotion.
                        PromocaoResponse promocao = sugerido.getPromocao();
                        desconto.setIntegracaoPromocaoId(promocao.getIntegracaoPromocaoId());
                        desconto.setTituloPromocao(promocao.getTitulo());
                        desconto.setDescricaoPromocao(promocao.getDescricao());
                        desconto.setTipoPromocao(promocao.getTipoPromocao());
                        desconto.setIntegracao(promocao.getIntegracao());
                        desconto.setChaveCancelamento(promocao.getChaveCancelamento());
                    }
                }
                
            } else {
                // Produto não integrado - somar o valor total (exceto PRECO_FIXO)
                if (!"PRECO_FIXO".equals(desconto.getTipoPromocao())) {
                    // tipoPromocao can only have been set by an earlier integrated row for the
                    // same EAN. For example, if row 1 sets PRECO_FIXO and row 2 has no
                    // integration, row 2's ERP total is not added.
                    BigDecimal valorTotalSugeridoErp = resultado.getSugeridoErp() != null ? resultado.getSugeridoErp().getValorTotal() : BigDecimal.ZERO;
                    desconto.setValorTotalComDesconto(desconto.getValorTotalComDesconto().add(valorTotalSugeridoErp));
                }
            }
        }
        
        return descontos;
    }
    
    /**
     * Extrai oportunidades do response
     */
    public List<OportunidadeInfoDTO> extrairOportunidades(CalcularDescontosResponse response) {
        
        // Yields one DTO per opportunity across all results, in response order. A null response or
        // null results give an empty list.
        List<OportunidadeInfoDTO> oportunidades = new ArrayList<>();
        
        if (response == null || response.getResultados() == null) {
            return oportunidades;
        }
        
        for (ResultadoProdutoResponse resultado : response.getResultados()) {
            
            // Verificar se há oportunidades neste resultado
            if (resultado.getOportunidades() != null && !resultado.getOportunidades().isEmpty()) {
                
                // Iterar sobre TODAS as oportunidades, não apenas a primeira
                for (OportunidadeResponse oportunidadeResp : resultado.getOportunidades()) {
                    OportunidadeInfoDTO oportunidade = new OportunidadeInfoDTO();
                    
                    oportunidade.setEan(resultado.getEan());
                    // The response carries no product name, so the field is set to an empty
                    // string.
                    oportunidade.setNomeProduto("");
                    
                    // Valores do produto
                    oportunidade.setValorUnitarioLiq(oportunidadeResp.getValorUnitarioLiq());
                    oportunidade.setValorTotal(oportunidadeResp.getValorTotal());
                    oportunidade.setDescontoFixo(oportunidadeResp.getDescontoFixo());
                    oportunidade.setPercentualDesconto(oportunidadeResp.getPercentualDesconto());
                    oportunidade.setPrecoFixo(oportunidadeResp.getPrecoFixo());
                    oportunidade.setPagarQuantidade(oportunidadeResp.getPagarQuantidade());
                    
                    // Informações da promoção
                    if (oportunidadeResp.getPromocao() != null) {
                        oportunidade.setTituloPromocao(oportunidadeResp.getPromocao().getTitulo());
                        oportunidade.setDescricaoPromocao(oportunidadeResp.getPromocao().getDescricao());
                        oportunidade.setTipoPromocao(oportunidadeResp.getPromocao().getTipoPromocao());
                        oportunidade.setIntegracaoPromocaoId(oportunidadeResp.getPromocao().getIntegracaoPromocaoId());
                        oportunidade.setIntegracao(oportunidadeResp.getPromocao().getIntegracao());
                    }
                    
                    // Condições
                    if (oportunidadeResp.getCondicoes() != null) {
                        oportunidade.setDescricaoCondicao(oportunidadeResp.getCondicoes().getDescricao());
                        
                        // Itens (produtos na cesta)
                        if (oportunidadeResp.getCondicoes().getItens() != null && 
                            !oportunidadeResp.getCondicoes().getItens().isEmpty()) {
                            
                            // Only the first condition item is read; any later items are ignored.
                            ItemCondicaoResponse item = oportunidadeResp.getCondicoes().getItens().get(0);
                            
                            oportunidade.setQuantidadeRequerida(item.getQuantidade());
                            oportunidade.setProdutosBeneficios(item.getProdutos());
                        }
                        
                        // Benefícios (brindes)
                        if (oportunidadeResp.getCondicoes().getBeneficios() != null && 
                            !oportunidadeResp.getCondicoes().getBeneficios().isEmpty()) {
                            
                            ItemCondicaoResponse beneficio = oportunidadeResp.getCondicoes().getBeneficios().get(0);
                            
                            // When both items and benefits are present, the benefit quantity
                            // overwrites the quantity taken from the item above.
                            oportunidade.setQuantidadeRequerida(beneficio.getQuantidade());
                            oportunidade.setProdutosBrindes(beneficio.getProdutos());
                        }
                        
                        // Formas de Pagamento
                        if (oportunidadeResp.getCondicoes().getFormaPagamento() != null && 
                            !oportunidadeResp.getCondicoes().getFormaPagamento().isEmpty()) {
                            
                            // Salvar primeira forma como principal
                            FormaPagamentoResponse primeiraForma = oportunidadeResp.getCondicoes().getFormaPagamento().get(0);
                            // The first payment form also fills the DTO's single-form fields, and
                            // the loop below adds every form, including this first one, to the
                            // list.
                            oportunidade.setTipoPagamentoRequerido(primeiraForma.getTipoPagamento());
                            oportunidade.setDescricaoPagamento(primeiraForma.getDescricao());
                            // Null bins become an empty list here and in the loop, so readers of
                            // these fields get a list instead of null.
                            oportunidade.setBinsRequeridos(primeiraForma.getBins() != null ? primeiraForma.getBins() : new ArrayList<>());
                            
                            // Armazenar TODAS as formas de pagamento disponíveis
                            for (FormaPagamentoResponse formaResp : oportunidadeResp.getCondicoes().getFormaPagamento()) {
                                FormaPagamentoInfoDTO formaPagamento = new FormaPagamentoInfoDTO();
                                
                                formaPagamento.setTipoPagamento(formaResp.getTipoPagamento());
                                formaPagamento.setDescricao(formaResp.getDescricao());
                                formaPagamento.setCodigoMoeda(formaResp.getCodigoMoeda());
                                formaPagamento.setBins(formaResp.getBins() != null ? formaResp.getBins() : new ArrayList<>());
                                formaPagamento.setSelecionado(false); // Por padrão nenhum está selecionado
                                
                                // Adds to the list held by the DTO itself, which is empty at this
                                // point, so the list follows the order of the forms in the
                                // response.
                                oportunidade.getFormasPagamento().add(formaPagamento);
                            }
                        }
                    }
                    
                    oportunidades.add(oportunidade);
                }
            }
        }
        
        return oportunidades;
    }
    
    /**
     * Classe interna para armazenar informações de grupo e fabricante
     */
    public static class GrupoFabricanteInfo {
        /**
         * An immutable pair of values, filled only by retornaGrupoAndFabricante.
         */
        private final String grupo;
        private final String fabricante;
        
        public GrupoFabricanteInfo(String grupo, String fabricante) {
            this.grupo = grupo;
            this.fabricante = fabricante;
        }
        
        public String getGrupo() { return grupo; }
        public String getFabricante() { return fabricante; }
    }
    
    // ==================== ENUMS ====================
    
    /**
     * Enumeração para tipos de desconto
     */
    public enum TipoDesconto {
        TIPO_DESCONTO_SCANNTECH(34);
        
        private final int value;
        
        TipoDesconto(int value) {
            this.value = value;
        }
        
        public int getValue() {
            return value;
        }
    }
    
    /**
     * Obtém informações de grupo e fabricante para um produto
     * Retorna sempre valores padrão
     */
    private GrupoFabricanteInfo retornaGrupoAndFabricante(Long codigoProduto) {
        // The product code is only logged; every product gets the same placeholder group and
        // manufacturer.
        logger.debug("Consultando grupo e fabricante para produto: {}", codigoProduto);
        return new GrupoFabricanteInfo("GRUPO_PADRAO", "FABRICANTE_PADRAO");
    }
}
