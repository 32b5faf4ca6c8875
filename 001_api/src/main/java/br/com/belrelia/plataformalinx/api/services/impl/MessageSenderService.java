package br.com.belrelia.plataformalinx.api.services.impl;

import br.com.belrelia.plataformalinx.api.services.JsonDataSerializer;
import br.com.belrelia.plataformalinx.api.util.PlataformaLinxApiConstants;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.net.ssl.SSLContext;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.conn.ssl.SSLConnectionSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.ssl.SSLContextBuilder;
import org.apache.http.util.EntityUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Serviço base para comunicação com a API PlataformaLinx.
 * Fornece funcionalidades comuns para envio de requisições HTTP.
 */
public abstract class MessageSenderService {

    private static final Logger logger = LoggerFactory.getLogger(MessageSenderService.class);

    protected final JsonDataSerializer jsonDataSerializer;
    /**
     * Built once per service instance and reused for every request that instance sends.
     */
    private final CloseableHttpClient httpClient;
    
    /**
     * Construtor protegido que inicializa o serializador JSON e HttpClient.
     *
     * @param jsonDataSerializer implementação do serializador de dados JSON
     */
    protected MessageSenderService(JsonDataSerializer jsonDataSerializer) {
        this.jsonDataSerializer = jsonDataSerializer;
        this.httpClient = createHttpClient();
    }

    /**
     * Cria e configura o HttpClient com SSL e timeouts.
     *
     * @return HttpClient configurado
     */
    private CloseableHttpClient createHttpClient() {
        try {
            // Cria SSLContext com os certificados confiáveis padrão da JVM
            SSLContext sslContext = SSLContextBuilder.create()
                .loadTrustMaterial((KeyStore) null, null)
                .build();

            SSLConnectionSocketFactory sslSocketFactory = new SSLConnectionSocketFactory(
                sslContext, SSLConnectionSocketFactory.getDefaultHostnameVerifier());

            // The timeout setting is in seconds and converted to milliseconds: 30 becomes 30000
            // ms. It applies to connecting, leasing a pooled connection and waiting for data.
            RequestConfig requestConfig = RequestConfig.custom()
                .setConnectTimeout(PlataformaLinxApiConstants.getTimeout() * 1000)
                .setConnectionRequestTimeout(PlataformaLinxApiConstants.getTimeout() * 1000)
                .setSocketTimeout(PlataformaLinxApiConstants.getTimeout() * 1000)
                .build();

            return HttpClients.custom()
                .setDefaultRequestConfig(requestConfig)
                .setSSLSocketFactory(sslSocketFactory)
                .build();

        } catch (NoSuchAlgorithmException | KeyStoreException | KeyManagementException e) {
            logger.error("Erro ao configurar SSL no HttpClient: {}",e.getMessage(), e);
            // The fallback client does not get the custom timeouts configured above.
            return HttpClients.createDefault();
        }
    }

    /**
     * Envia uma mensagem HTTP e deserializa a response.
     *
     * @param <TResponse> tipo da classe de response
     * @param request objeto request a ser serializado ou dados para URL encode
     * @param method método HTTP (GET, POST, PUT)
     * @param endpoint endpoint da API
     * @param headers cabeçalhos HTTP opcionais
     * @param isTokenRequest indica se é uma requisição de token (usa form URL encode)
     * @param classResponse classe para deserialização da response
     * @return objeto de response deserializado
     */
    protected <TResponse> TResponse sendMessage(
            Object request,
            String method,
            String endpoint,
            Map<String, String> headers,
            boolean isTokenRequest,
            Class<TResponse> classResponse) {

        try {
            String baseUrl = isTokenRequest ? 
                PlataformaLinxApiConstants.getTokenApiUrl() : 
                PlataformaLinxApiConstants.getPromocoesApiUrl();

            // Token requests ignore endpoint and use the token URL as is. All other requests
            // append endpoint to the promotions base URL.
            String completeUrl = isTokenRequest ? baseUrl : baseUrl + endpoint;

            HttpRequestBase httpRequest = createHttpRequest(method, completeUrl);

            // Adiciona cabeçalhos
            if (headers != null) {
                // addHeader appends, so a key already present on the request would be sent twice.
                headers.forEach(httpRequest::addHeader);
            }

            // Adiciona dados à requisição
            if (request != null && (httpRequest instanceof HttpPost || httpRequest instanceof HttpPut)) {
                HttpEntity requestEntity = createRequestEntity(request, isTokenRequest);
                if (httpRequest instanceof HttpPost) {
                    ((HttpPost) httpRequest).setEntity(requestEntity);
                } else {
                    ((HttpPut) httpRequest).setEntity(requestEntity);
                }
            }
            
            // try-with-resources closes the response and releases the connection even when
            // deserialization throws.
            try (CloseableHttpResponse response = httpClient.execute(httpRequest)) {
                String responseBody = response.getEntity() != null ? EntityUtils.toString(response.getEntity(), StandardCharsets.UTF_8) : null;
                
                // Status 400 and above is only logged. The body is still deserialized and
                // returned, so error payloads reach the caller as normal response objects.
                if (response.getStatusLine().getStatusCode() >= 400) {
                    logger.error("PlataformaLinx API Error - Status: {}, Content: {}", 
                        response.getStatusLine().getStatusCode(), responseBody);
                }

                // O retorno de token contém credenciais e não é registrado
                logger.debug("JSON Retorno Integração Linx classe: {} \n{} \nend-point: {}", classResponse.getSimpleName(), isTokenRequest ? "[omitido]" : responseBody, completeUrl);

                return jsonDataSerializer.deserialize(responseBody, classResponse);
            }
            
        } catch (Exception e) {
            logger.error("Erro ao enviar requisição para PlataformaLinx API: {}", e.getMessage(), e);
            // Every failure, including serializer and argument errors, reaches the caller as a
            // RuntimeException wrapping the cause.
            throw new RuntimeException("Erro ao enviar requisição para PlataformaLinx API", e);
        }
    }

    /**
     * Cria o objeto HttpRequest apropriado conforme o método HTTP.
     *
     * @param method método HTTP
     * @param url URL da requisição
     * @return objeto HttpRequestBase
     */
    private HttpRequestBase createHttpRequest(String method, String url) {
        // Matching is case-insensitive, so "post" works. Any other method throws, and sendMessage
        // wraps that exception.
        switch (method.toUpperCase()) {
            case "GET":
                return new HttpGet(url);
            case "POST":
                return new HttpPost(url);
            case "PUT":
                return new HttpPut(url);
            default:
                throw new IllegalArgumentException("Método HTTP não suportado: " + method);
        }
    }

    /**
     * Cria a entidade de request conforme o tipo de requisição.
     *
     * @param request objeto para serialização
     * @param isTokenRequest indica se é requisição de token (form encode)
     * @return HttpEntity configurada
     */
    private HttpEntity createRequestEntity(Object request, boolean isTokenRequest) throws IOException {
        // Token requests are sent form-urlencoded in UTF-8. Everything else is sent as a JSON
        // body.
        if (isTokenRequest) {
            // Para autenticação, usa form URL encode
            List<NameValuePair> formParams = convertToFormData(request);
            return new UrlEncodedFormEntity(formParams, StandardCharsets.UTF_8);
        } else {
            // Para outras requisições, usa JSON
            String jsonRequest = jsonDataSerializer.serialize(request);
            // The full JSON request is logged at debug level. Token requests never reach this
            // branch.
            logger.debug("JSON Envio Integração Linx classe: {} \n{}",request.getClass().getSimpleName(), jsonRequest);
            StringEntity stringEntity = new StringEntity(jsonRequest, StandardCharsets.UTF_8);
            stringEntity.setContentType("application/json");
            return stringEntity;
        }
    }

    /**
     * Converte um objeto request para dados de formulário URL.
     *
     * @param request objeto request
     * @return lista de parâmetros do formulário
     */
    private List<NameValuePair> convertToFormData(Object request) {
        List<NameValuePair> formParams = new ArrayList<>();
        
        try {
            // Only fields declared on the runtime class are read, not inherited ones. Null fields
            // are left out of the form.
            Field[] fields = request.getClass().getDeclaredFields();
            for (Field field : fields) {
                // Required to read private fields of the request class.
                field.setAccessible(true);
                Object value = field.get(request);
                if (value != null) {
                    String fieldName = field.getName();
                    if (field.isAnnotationPresent(JsonProperty.class)) {
                        // A @JsonProperty name overrides the Java field name, so the form keys
                        // match the JSON names.
                        fieldName = field.getAnnotation(JsonProperty.class).value();
                    }
                    formParams.add(new BasicNameValuePair(fieldName, value.toString()));
                }
            }
        } catch (IllegalAccessException e) {
            logger.error("Erro ao converter objeto para form data", e);
            throw new RuntimeException("Erro ao converter objeto para form data", e);
        }
        
        return formParams;
    }
}
