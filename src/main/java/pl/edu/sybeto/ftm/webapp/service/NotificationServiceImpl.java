/*
 * Resolves a message code into text in the current request's locale and appends it to a list held
 * in the redirect's flash attributes. Several notices added while handling one request therefore
 * all reach the page shown after the redirect, in the order they were added.
 */
package pl.edu.sybeto.ftm.webapp.service;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.MessageSource;
import org.springframework.context.i18n.LocaleContextHolder;
import org.springframework.stereotype.Component;
import org.springframework.web.servlet.mvc.support.RedirectAttributes;

@Component
public class NotificationServiceImpl implements NotificationService {

    @Autowired
    private MessageSource messageSource;

    @Override
    public void notifyAfterRedirect(RedirectAttributes attributes, String msgCode, String... args) {
        // args fill the message's placeholders. An unknown code makes getMessage throw, so nothing
        // is queued.
        String message = messageSource.getMessage(msgCode, args, LocaleContextHolder.getLocale());
        // messages are collected in a list stored as a flash attribute
        @SuppressWarnings("unchecked")
        Map<String, Object> flashAttributes = (Map<String, Object>) attributes.getFlashAttributes();
        // The first call creates the list and later calls append to it, so repeated messages are
        // kept as duplicates.
        @SuppressWarnings("unchecked")
        List<String> notifications = (List<String>) flashAttributes.computeIfAbsent(NOTIFICATIONS, k -> new ArrayList<>());
        notifications.add(message);
    }
}
