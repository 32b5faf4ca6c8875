/*
 * Sends authenticated requests to the promotions API. calcularDescontos validates the discount
 * request and then posts it as JSON, while obterIntegracoesAtivas issues a GET with no body. Both
 * fetch a bearer token from the injected AuthTokenService on each call, which may refresh or
 * re-authenticate before returning. They pass it with an Accept header to the inherited
 * sendMessage, which appends the endpoint to the promotions base URL. Any exception, including the
 * validation errors, is caught and rethrown as a RuntimeException with the original as its cause.
 */
package br.com.belrelia.plataformalinx.api.services.impl;

import br.com.belrelia.plataformalinx.api.request.CalcularDescontosRequest;
import br.com.belrelia.plataformalinx.api.response.CalcularDescontosResponse;
import br.com.belrelia.plataformalinx.api.response.ObterIntegracoesResponse;
import br.com.belrelia.plataformalinx.api.services.AuthTokenService;
import br.com.belrelia.plataformalinx.api.services.JsonDataSerializer;
import br.com.belrelia.plataformalinx.api.services.PromocaoService;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implementação do serviço de promoções para a API PlataformaLinx
 */
public class PromocaoServiceImpl extends MessageSenderService implements PromocaoService {
    
    private static final Logger logger = LoggerFactory.getLogger(PromocaoServiceImpl.class);
    
    /**
     * Supplies the access token; held per instance and used by both calls.
     */
    private final AuthTokenService authTokenService;
    
    /**
     * Construtor padrão que utiliza o JsonDataSerializerImpl
     *
     * @param authTokenService serviço de autenticação
     */
    public PromocaoServiceImpl(AuthTokenService authTokenService) {
        // Creates its own Jackson-based serializer; only the auth service is injected here.
        super(new JsonDataSerializerImpl());
        this.authTokenService = authTokenService;
    }
    
    /**
     * Construtor com injeção de dependência para o serializador JSON
     *
     * @param jsonDataSerializer implementação do serializador
     * @param authTokenService serviço de autenticação
     */
    public PromocaoServiceImpl(JsonDataSerializer jsonDataSerializer, AuthTokenService authTokenService) {
        super(jsonDataSerializer);
        this.authTokenService = authTokenService;
    }
    
    /**
     * Validation runs before any token is requested, so invalid input never causes a network call.
     */
    @Override
    public CalcularDescontosResponse calcularDescontos(CalcularDescontosRequest request) {
        try {
            // Validação de entrada
            if (request == null) {
                throw new IllegalArgumentException("Request não pode ser nulo");
            }
            
            if (request.getTransacaoErp() == null || request.getTransacaoErp().trim().isEmpty()) {
                throw new IllegalArgumentException("TransacaoErp é obrigatório");
            }
            
            // An empty product list is rejected as well as a null one.
            if (request.getProdutos() == null || request.getProdutos().isEmpty()) {
                throw new IllegalArgumentException("Lista de produtos não pode estar vazia");
            }
            
            // Validar produtos
            for (CalcularDescontosRequest.ProdutoRequest produto : request.getProdutos()) {
                if (produto.getEan() == null || produto.getEan().trim().isEmpty()) {
                    throw new IllegalArgumentException("EAN do produto é obrigatório");
                }
                
                // Checked through intValue(), so zero and negative quantities are rejected.
                if (produto.getQuantidade() == null || produto.getQuantidade().intValue() <= 0) {
                    throw new IllegalArgumentException("Quantidade do produto deve ser maior que zero");
                }
                
                // compareTo ignores BigDecimal scale, so a price of 0.00 is rejected just like 0.
                if (produto.getValorUnitarioBruto() == null || 
                    produto.getValorUnitarioBruto().compareTo(BigDecimal.ZERO) <= 0) {
                    throw new IllegalArgumentException("Valor unitário bruto deve ser maior que zero");
                }
            }
            
            // Obtém o token válido
            String validToken = authTokenService.getValidToken();
            
            // Cria os headers
            Map<String, String> headers = new HashMap<>();
            // The token is fetched per call rather than stored here, which lets the auth service
            // renew an expiring token before this header is built.
            headers.put("Authorization", "Bearer " + validToken);
            headers.put("Accept", "application/json");
            
            logger.info("PlataformaLinx - Calculando descontos para transação: {} com {} produtos", 
                       request.getTransacaoErp(), request.getProdutos().size());
            
            // Calcula a URL do endpoint
            String endpoint = "/acoes-pdv/transacoes/calcular-descontos";
            
            // Envia requisição usando o método base
            CalcularDescontosResponse response = sendMessage(
                request,
                "POST",
                endpoint,
                headers,
                false, // não é requisição de token
                CalcularDescontosResponse.class
            );
            
            // sendMessage only logs status codes of 400 and above and does not throw for them, so
            // this message also appears when the API returned an error body.
            logger.info("PlataformaLinx - Descontos calculados com sucesso para transação: {}", request.getTransacaoErp());
            
            return response;
            
        } catch (Exception e) {
            logger.error("Erro ao calcular descontos PlataformaLinx: {}", e.getMessage(), e);
            // The IllegalArgumentException from validation reaches callers only as the cause of
            // this RuntimeException.
            throw new RuntimeException("Erro ao calcular descontos PlataformaLinx", e);
        }
    }
    
    /**
     * The GET carries no body; sendMessage attaches an entity only for POST and PUT, so the null
     * request is never serialized.
     */
    @Override
    public ObterIntegracoesResponse obterIntegracoesAtivas() {
        try {
            // Obtém o token válido
            String validToken = authTokenService.getValidToken();
            
            // Cria os headers
            Map<String, String> headers = new HashMap<>();
            headers.put("Authorization", "Bearer " + validToken);
            headers.put("Accept", "application/json");
            
            logger.info("PlataformaLinx - Obtendo integrações ativas");
            
            // Calcula a URL do endpoint
            String endpoint = "/acoes-pdv/integracoes";
            
            // Envia requisição usando o método base (sem body)
            ObterIntegracoesResponse response = sendMessage(
                null, // quando não há dados de request, passar null
                "GET",
                endpoint,
                headers,
                false, // não é requisição de token
                ObterIntegracoesResponse.class
            );
            
            // The response may be null when the API returns an empty body, since the serializer
            // returns null for blank JSON; the count then logs as 0.
            logger.info("PlataformaLinx - Integrações ativas obtidas com sucesso. Total: {}", 
                       response != null ? response.size() : 0);
            
            return response;
            
        } catch (Exception e) {
            logger.error("Erro ao obter integrações ativas PlataformaLinx: {}", e.getMessage(), e);
            // Failures from sendMessage arrive already wrapped, so the root cause sits two levels
            // down in the cause chain.
            throw new RuntimeException("Erro ao obter integrações ativas PlataformaLinx", e);
        }
    }
}
