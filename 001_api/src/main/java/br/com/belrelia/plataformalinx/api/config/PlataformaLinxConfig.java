/*
 * Holds the API connection settings in static fields that the whole JVM shares, so the last setter
 * call wins for every reader. PlataformaLinxManager's builder fills these fields and checks the
 * client id and secret when it builds. The nested enum maps the integers 0, 1 and 2 to usage
 * environments.
 */
package br.com.belrelia.plataformalinx.api.config;

/**
 * Configuração para a API PlataformaLinx
 */
public class PlataformaLinxConfig {
    
    /**
     * Null until setAmbienteUtilizacao is called; nothing here assigns a default.
     */
    private static TipoAmbienteUtilizacao ambienteUtilizacao;
    private static String tokenUrl;
    private static String motorDescontoUrl;
    private static String clientId;
    private static String clientSecret;
    private static String username;
    private static String password;
    /**
     * As a primitive int this holds 0 until setTimeout is called.
     */
    private static int timeout;
    /**
     * Stays null unless a caller sets it, because PlataformaLinxInitializer only calls the
     * builder's baseUrl for a non-empty value.
     */
    private static String baseUrl;
    
    // Getters
    public static TipoAmbienteUtilizacao getAmbienteUtilizacao() {
        return ambienteUtilizacao;
    }
    
    public static String getTokenUrl() {
        return tokenUrl;
    }
    
    public static String getMotorDescontoUrl() {
        return motorDescontoUrl;
    }
    
    public static String getClientId() {
        return clientId;
    }
    
    public static String getClientSecret() {
        return clientSecret;
    }
    
    public static String getUsername() {
        return username;
    }
    
    public static String getPassword() {
        return password;
    }
    
    public static int getTimeout() {
        return timeout;
    }
    
    public static String getBaseUrl() {
        return baseUrl;
    }
    
    // Setters
    public static void setAmbienteUtilizacao(TipoAmbienteUtilizacao ambienteUtilizacao) {
        PlataformaLinxConfig.ambienteUtilizacao = ambienteUtilizacao;
    }
    
    public static void setTokenUrl(String tokenUrl) {
        PlataformaLinxConfig.tokenUrl = tokenUrl;
    }
    
    public static void setMotorDescontoUrl(String motorDescontoUrl) {
        PlataformaLinxConfig.motorDescontoUrl = motorDescontoUrl;
    }
    
    public static void setClientId(String clientId) {
        PlataformaLinxConfig.clientId = clientId;
    }
    
    public static void setClientSecret(String clientSecret) {
        PlataformaLinxConfig.clientSecret = clientSecret;
    }
    
    public static void setUsername(String username) {
        PlataformaLinxConfig.username = username;
    }
    
    public static void setPassword(String password) {
        PlataformaLinxConfig.password = password;
    }
    
    public static void setTimeout(int timeout) {
        PlataformaLinxConfig.timeout = timeout;
    }
    
    public static void setBaseUrl(String baseUrl) {
        PlataformaLinxConfig.baseUrl = baseUrl;
    }
    
    // Método para obter a URL base padrão baseada no ambiente
    private static String getDefaultBaseUrl() {
        // A switch on a null enum throws NullPointerException, so this needs the environment to be
        // set first. OUTROS has no case of its own and takes the default branch.
        switch (ambienteUtilizacao) {
            case HOMOLOGACAO:
                return "https://api-hml.vendor.example";
            case PRODUCAO:
                return "https://api.vendor.example";
            default:
                return "https://api-dev.vendor.example";
        }
    }
    
    /**
     * Tipos de ambiente de utilização
     */
    public enum TipoAmbienteUtilizacao {
        HOMOLOGACAO(0),
        PRODUCAO(1),
        OUTROS(2);
        
        /**
         * The integer code that fromValue matches; it is separate from ordinal(), even though the
         * two currently coincide.
         */
        private final int value;
        
        TipoAmbienteUtilizacao(int value) {
            this.value = value;
        }
        
        public int getValue() {
            return value;
        }
        
        /**
         * Scans the constants in declaration order. For example, 1 returns PRODUCAO, while 3 or -1
         * throws IllegalArgumentException. PlataformaLinxInitializer turns a null environment into
         * 0 before calling this.
         */
        public static TipoAmbienteUtilizacao fromValue(int value) {
            for (TipoAmbienteUtilizacao tipo : values()) {
                if (tipo.getValue() == value) {
                    return tipo;
                }
            }
            throw new IllegalArgumentException("Valor inválido para TipoAmbienteUtilizacao: " + value);
        }
    }
}
