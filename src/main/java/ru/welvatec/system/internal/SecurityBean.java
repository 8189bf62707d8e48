package ru.welvatec.system.internal;

import java.security.Principal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;

import javax.enterprise.context.ApplicationScoped;
import javax.enterprise.inject.spi.CDI;
import javax.faces.context.FacesContext;
import javax.inject.Inject;
import javax.security.enterprise.AuthenticationStatus;
import javax.security.enterprise.SecurityContext;
import javax.security.enterprise.authentication.mechanism.http.AuthenticationParameters;
import javax.security.enterprise.credential.Password;
import javax.security.enterprise.credential.UsernamePasswordCredential;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * Фасад безопасности и сессий приложения.
 *
 * <h2>Ответственность</h2>
 * Вход и выход пользователя, реестр сессий, проверка ролей и чтение сведений о подключении
 * (хосты, адреса, порты).
 *
 * <h2>Реестр сессий</h2>
 * После успешного входа создаётся {@link SessionInfo} с сетевыми параметрами подключения
 * и привязывается к сессии под ключом {@value #SESSION_KEY}. Все активные сессии хранятся
 * в общей карте {@link #sessions}. Лимит количества сессий определяется {@link SessionSettings};
 * при его достижении вытесняется самая давно использованная сессия того же пользователя,
 * а для администратора — при её отсутствии любая.
 *
 * <h2>Роли и пользователь</h2>
 * Данные о ролях и имени берутся из {@link UserRoleService}, а методы вида {@code session*}
 * и {@code *Of(HttpSession)} читают сессионные данные.
 */
@ApplicationScoped
public class SecurityBean {

  /** Ключ, под которым {@link SessionInfo} привязывается к {@code HttpSession}. */
  public static final String SESSION_KEY = "pb.session";
  /** Атрибут, которым помечается старая сессия перед её инвалидацией при входе. */
  private static final String IGNORED_SESSION_KEY = "pb.ignored-session";
  /**
   * Сравнение сессий по времени последнего обращения — чтобы найти самую «старую»
   * (наименее активную) сессию для её вытеснения из пула.
   */
  private static final Comparator<SessionInfo> BY_LAST_ACCESS = (SessionInfo s1, SessionInfo s2) -> Long.compare(
          s1.getSession().getLastAccessedTime(), s2.getSession().getLastAccessedTime());
  /** Реестр активных сессий по ключу сессии. */
  public static final Map<String, SessionInfo> sessions;

  static {
    SecurityContextFacade.install();
    sessions = Collections.synchronizedMap(new HashMap<>());
  }

  @Inject
  private SecurityContext securityContext;
  @Inject
  private SessionSettings sessionSettings;
  @Inject
  private UserRoleService userRoleService;

  /**
   * Выполняет вход: аутентифицирует пользователя в контексте сервера и регистрирует сессию
   * в реестре. Перед аутентификацией текущая сессия <b>инвалидируется</b> (чтобы не остаться
   * hijacked), после успеха создаётся новый {@link SessionInfo}.
   */
  public void login(String login, String password) {
    HttpServletRequest request = (HttpServletRequest) FacesContext.getCurrentInstance().getExternalContext().getRequest();
    HttpServletResponse response = (HttpServletResponse) FacesContext.getCurrentInstance().getExternalContext().getResponse();

    /*
    Что бы не попасть под эксплойта подмены сессии при тайной установки хакером сессионного ID-а,
    убиваем любую связь клиента с бывшей сессией после вызова логина.
     */
    request.getSession().setAttribute(IGNORED_SESSION_KEY, true);
    request.getSession().invalidate();

    UsernamePasswordCredential userPass = new UsernamePasswordCredential(login, new Password(password));
    AuthenticationStatus status = securityContext.authenticate(
            request,
            response,
            AuthenticationParameters.withParams().credential(userPass));

    if (status != AuthenticationStatus.SUCCESS) {
      throw AuthErrors.invalidCredentials();
    }

    registerSession();
  }

  /**
   * Создаёт и регистрирует {@link SessionInfo} для только что вошедшего пользователя:
   * читает принципала контекста безопасности, сбрасывает кэш данных пользователя
   * и читает сетевые параметры текущего запроса.
   */
  private void registerSession() {
    PbPrincipal principal = (PbPrincipal) securityContext.getCallerPrincipal();
    String userName = principal.getName();
    String key = principal.getKey();

    userRoleService.evictUser(userName);

    HttpServletRequest request = CDI.current().select(HttpServletRequest.class).get();
    HttpSession session = request.getSession();

    String remoteHost = request.getRemoteHost();
    String remoteAddr = request.getRemoteAddr();
    String localName = request.getLocalName();
    String localAddr = request.getLocalAddr();
    int localPort = request.getLocalPort();

    SessionInfo sessionInfo = new SessionInfo(key, session, userName, remoteHost, remoteAddr, localName, localAddr, localPort);
    session.setAttribute(SESSION_KEY, sessionInfo);
    addSession(sessionInfo);
  }

  /**
   * Регистрирует сессию в общем реестре {@link #sessions} с учётом лимита сессий.
   * При достижении лимита пытается вытеснить самую старую сессию; если вытеснять
   * некого, закрывает новую сессию и сигнализирует {@link AuthErrors#sessionLimitReached()}.
   */
  private void addSession(SessionInfo sessionInfo) {
    String login = sessionInfo.getLogin();
    boolean limited = sessionSettings.isLimitEnabled();
    synchronized (sessions) {
      int maxSessionKount = limited ? sessionSettings.getMaxSessions() : 1;
      boolean canLogin = sessions.size() != maxSessionKount || evictOldestSession(login);
      if (!canLogin) {
        sessionInfo.getSession().invalidate();
        throw AuthErrors.sessionLimitReached();
      }

      sessions.put(sessionInfo.getKey(), sessionInfo);
    }
  }

  /**
   * Вытесняет самую давно использованную сессию пользователя {@code login}, а для
   * администратора при её отсутствии — самую давно использованную из всех.
   * @return {@code true}, если вытеснить удалось.
   */
  private boolean evictOldestSession(String login) {
    final boolean isAdmin = userRoleService.isAdmin(login);

    SessionInfo evictCandidate = sessions.values().stream()
                  .filter((SessionInfo s) -> s.getLogin().equals(login))
                  .min(BY_LAST_ACCESS)
                  .orElse(null);

    if (evictCandidate == null && isAdmin) {
      evictCandidate = sessions.values().stream()
                  .min(BY_LAST_ACCESS)
                  .orElse(null);
    }

    if (evictCandidate != null) {
      invalidateSession(evictCandidate);
      return true;
    }

    return false;
  }

  private void invalidateSession(SessionInfo sessionInfo) {
    sessionInfo.getSession().invalidate();
    sessions.remove(sessionInfo.getKey());
  }

  @SuppressWarnings("unused")
  public void logout() {
    HttpServletRequest request = (HttpServletRequest) FacesContext.getCurrentInstance().getExternalContext().getRequest();
    HttpSession session = request.getSession();
    try {
      request.logout();
      session.invalidate();
    } catch (ServletException e) {
      throw AuthErrors.logoutFailed(e);
    }
  }

  /** Удаляет сессию из реестра. */
  public void removeSession(HttpSession session) {
    SessionInfo sessionInfo = (SessionInfo) session.getAttribute(SESSION_KEY);
    if (sessionInfo != null) {
      sessions.remove(sessionInfo.getKey());
    }
  }

  // ---------------------------------------------------------------------------
  // Роли и пользователь.
  // ---------------------------------------------------------------------------

  /** Логин текущего пользователя приложения, либо "ANONYMOUS", если не выполнена аутентификация. */
  public String currentLogin() {
    Principal principal = SecurityContextFacade.currentPrincipal();

    if (principal == null || principal.getName().equals(UserRoleService.ANONYMOUS_USER)) {
      principal = securityContext.getCallerPrincipal();
    }

    String login = principal != null ? principal.getName() : UserRoleService.ANONYMOUS_USER;
    // Служебное имя заменяется соответствующим ему логином из ROLE_ALIASES.
    return UserRoleService.ROLE_ALIASES.getOrDefault(login, login);
  }

  @SuppressWarnings("unused")
  public Long currentUserId() {
    return userRoleService.getUserId(currentLogin());
  }

  @SuppressWarnings("unused")
  public String currentFullName() {
    return userRoleService.getFullName(currentLogin());
  }

  public Set<String> currentRoles() {
    return userRoleService.getRoles(currentLogin());
  }

  public boolean hasAnyRole(Collection<String> roles) {
    return userRoleService.hasAnyRole(currentLogin(), roles);
  }

  public boolean hasAnyRole(Stream<String> roles) {
    return userRoleService.hasAnyRole(currentLogin(), roles);
  }

  @SuppressWarnings("unused")
  public boolean isAdmin() {
    return userRoleService.isAdmin(currentLogin());
  }

  public boolean isAutomat() {
    return userRoleService.isAutomat(currentLogin());
  }

  public boolean isAnonymous() {
    return userRoleService.isAnonymous(currentLogin());
  }

  public boolean hasBeanRole() {
    return userRoleService.hasBeanRole(currentLogin());
  }

  /**
   * Количество активных пользовательских сессий.
   */
  @SuppressWarnings("unused")
  public int sessionCount() {
    return sessions.size();
  }

  public void logoutAll() {
    new ArrayList<>(sessions.values()).forEach(this::invalidateSession);
  }

  // ---------------------------------------------------------------------------
  // Текущая пользовательская сессия.
  // ---------------------------------------------------------------------------

  /**
   * Данные текущей пользовательской сессии.
   */
  @SuppressWarnings("unused")
  public SessionInfo currentSession() {
    return SecurityContextFacade.currentUser();
  }

  /** Логин текущей пользовательской сессии, с запасным вариантом {@link #currentLogin()}. */
  public String currentUserKey() {
    SessionInfo sessionInfo = currentSession();
    return sessionInfo != null ? sessionInfo.getLogin() : currentLogin();
  }

  @SuppressWarnings("unused")
  public String sessionFullName() {
    return userRoleService.getFullName(currentUserKey());
  }

  @SuppressWarnings("unused")
  public Long sessionUserId() {
    return userRoleService.getUserId(currentUserKey());
  }

  @SuppressWarnings("unused")
  public boolean sessionHasAnyRole(Collection<String> roles) {
    return userRoleService.hasAnyRole(currentUserKey(), roles);
  }

  public boolean sessionIsAdmin() {
    return userRoleService.isAdmin(currentUserKey());
  }

  /**
   * {@code True}, если текущий пользователь работает от имени AUTOMAT.
   */
  @SuppressWarnings("unused")
  public boolean sessionIsAutomat() {
    return userRoleService.isAutomat(currentUserKey());
  }

  @SuppressWarnings("unused")
  public boolean sessionIsAnonymous() {
    return userRoleService.isAnonymous(currentUserKey());
  }

  // --- Параметры подключения, снятые с запроса при входе в систему ---

  @SuppressWarnings("unused")
  public String sessionRemoteHost() {
    SessionInfo sessionInfo = currentSession();
    return sessionInfo != null ? sessionInfo.getRemoteHost() : null;
  }

  @SuppressWarnings("unused")
  public String sessionRemoteAddr() {
    SessionInfo sessionInfo = currentSession();
    return sessionInfo != null ? sessionInfo.getRemoteAddr() : null;
  }

  @SuppressWarnings("unused")
  public String sessionLocalName() {
    SessionInfo sessionInfo = currentSession();
    return sessionInfo != null ? sessionInfo.getLocalName() : null;
  }

  @SuppressWarnings("unused")
  public String sessionLocalAddr() {
    SessionInfo sessionInfo = currentSession();
    return sessionInfo != null ? sessionInfo.getLocalAddr() : null;
  }

  @SuppressWarnings("unused")
  public Integer sessionLocalPort() {
    SessionInfo sessionInfo = currentSession();
    return sessionInfo != null ? sessionInfo.getLocalPort() : null;
  }

  // ---------------------------------------------------------------------------
  // Данные из заданной сессии.
  // ---------------------------------------------------------------------------

  /** Код пользователя-владельца сессии. */
  @SuppressWarnings("unused")
  public Long userIdOf(HttpSession session) {
    SessionInfo sessionInfo = (SessionInfo) session.getAttribute(SESSION_KEY);
    return sessionInfo != null ? userRoleService.getUserId(sessionInfo.getLogin()) : null;
  }

  /** Логин владельца сессии. */
  @SuppressWarnings("unused")
  public String userNameOf(HttpSession session) {
    SessionInfo sessionInfo = (SessionInfo) session.getAttribute(SESSION_KEY);
    return sessionInfo != null ? sessionInfo.getLogin() : null;
  }

  /** Имя компьютера клиента, владеющего сессией (снято при входе). */
  @SuppressWarnings("unused")
  public String remoteHostOf(HttpSession session) {
    SessionInfo sessionInfo = (SessionInfo) session.getAttribute(SESSION_KEY);
    return sessionInfo != null ? sessionInfo.getRemoteHost() : null;
  }

  /** IP-адрес клиента, владеющего сессией (снято при входе). */
  @SuppressWarnings("unused")
  public String remoteAddrOf(HttpSession session) {
    SessionInfo sessionInfo = (SessionInfo) session.getAttribute(SESSION_KEY);
    return sessionInfo != null ? sessionInfo.getRemoteAddr() : null;
  }

  @SuppressWarnings("unused")
  public String localNameOf(HttpSession session) {
    SessionInfo sessionInfo = (SessionInfo) session.getAttribute(SESSION_KEY);
    return sessionInfo != null ? sessionInfo.getLocalName() : null;
  }

  @SuppressWarnings("unused")
  public String localAddrOf(HttpSession session) {
    SessionInfo sessionInfo = (SessionInfo) session.getAttribute(SESSION_KEY);
    return sessionInfo != null ? sessionInfo.getLocalAddr() : null;
  }

  @SuppressWarnings("unused")
  public Integer localPortOf(HttpSession session) {
    SessionInfo sessionInfo = (SessionInfo) session.getAttribute(SESSION_KEY);
    return sessionInfo != null ? sessionInfo.getLocalPort() : null;
  }

  /** Зарегистрированная в реестре сессия текущего принципала. */
  public SessionInfo registeredSession() {
    return sessions.get(currentPrincipalKey());
  }

  public String currentPrincipalKey() {
    Principal contextPrincipal;
    try {
      contextPrincipal = securityContext.getCallerPrincipal();
    } catch (IllegalStateException e) {
      contextPrincipal = null;
    }
    if (contextPrincipal instanceof PbPrincipal) {
      return ((PbPrincipal) contextPrincipal).getKey();
    }
    return sessionKeyFromRequest();
  }

  public String sessionKeyFromRequest() {
    try {
      HttpSession session = CDI.current().select(HttpSession.class).get();
      return ((SessionInfo) session.getAttribute(SESSION_KEY)).getKey();
    } catch (Exception e) {
      return null;
    }
  }
}
