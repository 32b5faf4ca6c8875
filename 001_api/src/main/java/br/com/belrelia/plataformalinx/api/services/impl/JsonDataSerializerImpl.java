package br.com.belrelia.plataformalinx.api.services.impl;

import br.com.belrelia.plataformalinx.api.services.JsonDataSerializer;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.datatype.jsr310.JavaTimeModule;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implementação da interface {@link JsonDataSerializer} utilizando a biblioteca Jackson.
 */
public class JsonDataSerializerImpl implements JsonDataSerializer {

    private static final Logger logger = LoggerFactory.getLogger(JsonDataSerializerImpl.class);
	
    private final ObjectMapper objectMapper;

    /**
     * Construtor padrão que inicializa o ObjectMapper com configurações específicas.
     */
    public JsonDataSerializerImpl() {
        this.objectMapper = createObjectMapper();
    }

    /**
     * Cria e configura o ObjectMapper para serialização/deserialização de dados.
     *
     * @return ObjectMapper configurado
     */
    private ObjectMapper createObjectMapper() {
        // Unknown response fields are ignored instead of failing. Dates are written as ISO
        // strings, not numeric timestamps. JavaTimeModule is required for LocalDateTime fields.
        ObjectMapper mapper = new ObjectMapper();
        
        // Configurações para lidar com propriedades desconhecidas
        mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        
        // Configurações para datas
        mapper.configure(SerializationFeature.WRITE_DATES_AS_TIMESTAMPS, false);
        
        // Permite serializar objetos sem propriedades
        mapper.configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false);
        
        // Registra o módulo para suporte a Java 8+ (LocalDateTime, etc.)
        mapper.registerModule(new JavaTimeModule());
        
        return mapper;
    }

    @Override
    public <T> String serialize(T data) {
        try {
            return objectMapper.writeValueAsString(data);
        } catch (Exception e) {
            String errorMessage = String.format(
                "Erro ao serializar objeto do tipo %s: %s", 
                data != null ? data.getClass().getSimpleName() : "null", 
                e.getMessage()
            );
            logger.error(errorMessage, e);
            // Wraps the failure in an unchecked exception whose message names the object's type,
            // or "null".
            throw new RuntimeException(errorMessage, e);
        }
    }

    @Override
    public <T> T deserialize(String json, Class<T> classResponse) {
        try {
            // A null or blank body yields null instead of an exception, so callers must handle a
            // null result.
            if (json == null || json.trim().isEmpty()) {
                return null;
            }
            
            return objectMapper.readValue(json, classResponse);
        } catch (Exception e) {
            String errorMessage = String.format(
                "Erro ao deserializar JSON para o tipo %s: %s", 
                classResponse.getSimpleName(),
                e.getMessage()
            );
            logger.error(errorMessage, e);
            throw new RuntimeException(errorMessage, e);
        }
    }
}
