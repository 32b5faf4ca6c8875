package br.com.belrelia.plataformalinx.api.services;

/**
 * Serialização dos dados trocados com a API PlataformaLinx em JSON
 */
public interface JsonDataSerializer {

    /**
     * Converte o objeto em JSON
     */
    <T> String serialize(T data);

    /**
     * Converte o JSON em um objeto da classe informada
     */
    <T> T deserialize(String json, Class<T> classResponse);
}
