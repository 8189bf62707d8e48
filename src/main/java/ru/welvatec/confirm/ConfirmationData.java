package ru.welvatec.confirm;

import java.io.Serializable;

import javax.enterprise.context.SessionScoped;
import javax.inject.Named;

/**
 * Данные показанного окна подтверждения: источник действия, сообщение, нужен ли комментарий. Живут
 * от показа окна до ответа пользователя (следующий запрос).
 */
@Named
@SessionScoped
public class ConfirmationData implements Serializable {

    private static final long serialVersionUID = 1L;

    private String sourceClientId;
    private String message;
    private boolean commentRequired;

    public void refresh(String sourceClientId, String message, boolean commentRequired) {
        this.sourceClientId = sourceClientId;
        this.message = message;
        this.commentRequired = commentRequired;
    }

    public String getSourceClientId() {
        return sourceClientId;
    }

    public String getMessage() {
        return message;
    }

    public boolean getCommentRequired() {
        return commentRequired;
    }

}
