package br.com.belrelia.plataformalinx.api.util;

import br.com.belrelia.plataformalinx.api.config.PlataformaLinxConfig;

/**
 *  Classe responsável para obter os parâmetros para acesso à <b>PLATAFORMA LINX API</b> com seus respectivos dados.
 *
 */
public final class PlataformaLinxApiConstants {

   /**
    * Static members only, so the class is never instantiated.
    */
   private PlataformaLinxApiConstants(){}

   /**
    * Retorna a URL utilizada para obter o token de acesso à API.
    * @return String com a URL de acesso.
    */
   public static String getTokenApiUrl() {

      // The environment is read on every call, so a changed configuration applies to the next
      // request. Any value other than PRODUCAO and OUTROS gets the staging URL.
      switch (PlataformaLinxConfig.getAmbienteUtilizacao()) {

         case PRODUCAO: return "https://auth.example/realms/producao/protocol/openid-connect/token";
         case OUTROS  : return obterUrlApiToken();

         default:
            return "https://auth-dev.example/realms/staging/protocol/openid-connect/token";
      }
   }

   /**
    * Retorna a URL utilizada para acessar a API dos Motor de Promoções.
    * @return String com a URL de acesso.
    */
   public static String getPromocoesApiUrl() {

      // Same rule as the token URL: values other than PRODUCAO and OUTROS get the QA URL.
      switch (PlataformaLinxConfig.getAmbienteUtilizacao()) {

         case PRODUCAO: return "https://promocoes.example";
         case OUTROS  : return obterUrlApiPromocoes();

         default:
            return "https://promocoes-qa.example";
      }
   }

   /**
    * Retorna o <b>Client ID</b> utilizado para acessar a API.
    * @return String com o ClientId.
    */
   public static String getClientId() {

      return PlataformaLinxConfig.getClientId();
   }

   /**
    * Retorna o <b>Client Secret</b> utilizado para acessar a API.
    * @return String com o ClientSecret.
    */
   public static String getClientSecret() {

      return PlataformaLinxConfig.getClientSecret();
   }

   /**
    * Retorna o <b>Username</b> utilizado para acessar a API.
    * @return String com o Username.
    */
   public static String getUsername() {

      return PlataformaLinxConfig.getUsername();
   }

   /**
    * Retorna a <b>Password</b> utilizada para acessar a API.
    * @return String com o Password.
    */
   public static String getPassword() {

      return PlataformaLinxConfig.getPassword();
   }

   /**
    * Retorna o tempo padrão para timeout no acesso à API.
    * @return Inteiro com o tempo.
    */
   public static int getTimeout() {

      return PlataformaLinxConfig.getTimeout();
   }

   /**
    * Retorna a URL utilizada para acessar a API dos Motor de Promoções para ambiente não definido (caso tiver alguma alteração
    *  que apontar para um ambiente específico).
    * @return String com a URL de acesso.
    */
   private static String obterUrlApiPromocoes() {

      String url = PlataformaLinxConfig.getMotorDescontoUrl();
      // An invalid configured URL throws IllegalArgumentException rather than falling back to a
      // fixed URL.
      if (!UrlValidator.isValidUrl(url))
         throw new IllegalArgumentException("URL de acesso à API de Promoções PLATAFORMA_LINX_MOTOR_DESCONTO inválida");

      // Adds a trailing slash so paths can be appended: host/api becomes host/api/.
      if (!url.endsWith("/"))
         url += "/";

      return url;
   }

   /**
    * Retorna a URL utilizada para obter o token de acesso à API para ambiente não definido (caso tiver alguma alteração
    *  que apontar para um ambiente específico).
    * @return String com a URL de acesso.
    */
   private static String obterUrlApiToken() {

      String url = PlataformaLinxConfig.getTokenUrl();
      if (!UrlValidator.isValidUrl(url))
         throw new IllegalArgumentException("URL de acesso à API de Token PLATAFORMA_LINX_TOKEN inválida");

      // The token URL is returned as configured, with no slash added.
      return url;
   }
}
