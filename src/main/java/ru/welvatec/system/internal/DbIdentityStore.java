package ru.welvatec.system.internal;

import java.util.UUID;

import javax.enterprise.context.ApplicationScoped;
import javax.inject.Inject;
import javax.security.enterprise.credential.UsernamePasswordCredential;
import javax.security.enterprise.identitystore.CredentialValidationResult;
import javax.security.enterprise.identitystore.IdentityStore;

/**
 * Хранилище учётных записей Java EE Security поверх {@link UserRepository}: при верном пароле
 * вызывающий получает {@link PbPrincipal} с новым ключом сессии и группы пользователя.
 */
@ApplicationScoped
public class DbIdentityStore implements IdentityStore {

  @Inject
  private UserRepository userRepository;

  public CredentialValidationResult validate(UsernamePasswordCredential credential) {
    String login = credential.getCaller();
    if (!userRepository.checkPassword(login, credential.getPasswordAsString())) {
      return CredentialValidationResult.INVALID_RESULT;
    }
    PbPrincipal principal = new PbPrincipal(login, UUID.randomUUID().toString());
    return new CredentialValidationResult(principal, userRepository.getGroups(login));
  }
}
