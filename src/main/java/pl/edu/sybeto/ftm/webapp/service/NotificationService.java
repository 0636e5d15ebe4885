/*
 * Queues localized user messages under the NOTIFICATIONS flash key so they survive a redirect.
 */
package pl.edu.sybeto.ftm.webapp.service;

import org.springframework.web.servlet.mvc.support.RedirectAttributes;

public interface NotificationService {
    String NOTIFICATIONS = "_notifications";

    void notifyAfterRedirect(RedirectAttributes attributes, String msgCode, String... args);
}
