package br.com.belrelia.plataformalinx.api.util;

import java.net.URI;
import java.net.URISyntaxException;

/**
 * Validação das URLs configuradas para a API.
 */
public final class UrlValidator {

   private UrlValidator(){}

   /**
    * Aceita somente uma URL absoluta http ou https com host, por exemplo http://127.0.0.1:8080/token.
    * @param url URL a validar.
    * @return false para null, vazio ou qualquer outro texto.
    */
   public static boolean isValidUrl(String url) {

      if (url == null || url.trim().isEmpty())
         return false;

      try {
         URI uri = new URI(url.trim());
         String scheme = uri.getScheme();
         return ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))
                 && uri.getHost() != null && !uri.getHost().isEmpty();
      } catch (URISyntaxException e) {
         return false;
      }
   }
}
