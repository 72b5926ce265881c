package com.miletor.finance.repository.models;

import com.miletor.finance.models.AuthError;

/**
 * Texts shown for each error. Errors that belong to a sign form field carry only that field's
 * text; the rest carry a general text.
 */
public class ErrorMessageTemplate {

    public static final AuthError USER_NOT_FOUND = new AuthError("Пользователь с таким e-mail не найден", null);
    public static final AuthError ERROR_WRONG_PASSWORD = new AuthError(null, "Неверный пароль");
    public static final AuthError ERROR_INVALID_EMAIL = new AuthError("Некорректный e-mail", null);
    public static final AuthError ERROR_EMAIL_ALREADY_IN_USE = new AuthError("Этот e-mail уже используется", null);
    public static final AuthError USER_DISABLED = new AuthError("Учётная запись заблокирована");
    public static final AuthError USER_FOUND = new AuthError("Пользователь уже существует");
    public static final AuthError NETWORK_PROBLEMS = new AuthError("Нет соединения с сервером, проверьте подключение к интернету");
    public static final AuthError OTHER_ERROR = new AuthError("Что-то пошло не так, попробуйте позже");
}
