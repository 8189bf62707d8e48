/*
 * Sends mail using the SMTP options of the general glossary and reads the parameters of direct
 * links. sendEmail reads the host, port, user, password and sender on every call, builds a
 * JavaMail session and message, and sends it asynchronously. obtainParsFromQueryStr parses a query
 * string into UrlParams and keeps that class's defaults for any parameter not present.
 */
package ru.welvatec.preloan.transport.mail;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.activation.DataHandler;
import javax.ejb.Asynchronous;
import javax.ejb.EJB;
import javax.ejb.Stateless;
import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.util.ByteArrayDataSource;

import ru.welvatec.GlossaryController;
import ru.welvatec.PbUtils;
import ru.welvatec.exception.BusinessLogicException;
import ru.welvatec.preloan.transport.mail.TemporalEntity.UrlParams;

@Stateless
public class MailSenderBean implements MailSender {

	private static final Logger logger = Logger.getLogger(MailSenderBean.class.getName());

	@EJB
	private GlossaryController ejbGloss;

	@Override
	@Asynchronous
	public void sendEmail(String subject, String text, String recipients, String fileName, byte[] fileContent) {
		String host = ejbGloss.obtainGeneralOptionVal("MailSmtpHost");
		// The host is the only required option; the port and the sender are used only when set.
		if (PbUtils.isStringEmpty(host))
			throw new BusinessLogicException("Не задан почтовый сервер (опция MailSmtpHost)");
		Properties props = new Properties();
		props.put("mail.smtp.host", host);
		String port = ejbGloss.obtainGeneralOptionVal("MailSmtpPort");
		if (!PbUtils.isStringEmpty(port))
			props.put("mail.smtp.port", port.trim());
		String user = ejbGloss.obtainGeneralOptionVal("MailUser");
		String password = ejbGloss.obtainGeneralOptionVal("MailPassword");
		Authenticator auth = null;
		// Authentication is switched on only when MailUser is set, and the password is then used
		// as read, even if it is empty.
		if (!PbUtils.isStringEmpty(user)) {
			props.put("mail.smtp.auth", "true");
			auth = new Authenticator() {
				@Override
				protected PasswordAuthentication getPasswordAuthentication() {
					return new PasswordAuthentication(user, password);
				}
			};
		}
		try {
			MimeMessage message = new MimeMessage(Session.getInstance(props, auth));
			String from = ejbGloss.obtainGeneralOptionVal("MailFrom");
			if (!PbUtils.isStringEmpty(from))
				message.setFrom(new InternetAddress(from));
			// recipients is a comma-separated list of addresses, and a malformed address ends up
			// in the catch below.
			message.setRecipients(Message.RecipientType.TO, InternetAddress.parse(recipients));
			message.setSubject(subject, "UTF-8");
			// Without a file the letter is plain UTF-8 text; with one it is a multipart of the
			// text and the attachment, and a null text becomes "".
			if (fileContent == null) {
				message.setText(text == null ? "" : text, "UTF-8");
			} else {
				MimeBodyPart body = new MimeBodyPart();
				body.setText(text == null ? "" : text, "UTF-8");
				MimeBodyPart file = new MimeBodyPart();
				file.setDataHandler(new DataHandler(new ByteArrayDataSource(fileContent, "application/octet-stream")));
				file.setFileName(fileName);
				MimeMultipart multipart = new MimeMultipart();
				multipart.addBodyPart(body);
				multipart.addBodyPart(file);
				message.setContent(multipart);
			}
			Transport.send(message);
		} catch (MessagingException e) {
			logger.log(Level.WARNING, "Письмо не отправлено: " + subject, e);
			throw new BusinessLogicException("Письмо не отправлено", e);
		}
	}

	@Override
	public UrlParams obtainParsFromQueryStr(String queryString) {
		UrlParams pars = new UrlParams();
		if (queryString == null)
			return pars;
		// Each pair is split at its first '='. Names are compared undecoded and values are
		// URL-decoded. Pairs without '=' and unknown names are skipped, and a repeated name keeps
		// its last value; e.g. "pbId=12&pbReadOnly=false" sets pbId to 12 and read-only to false.
		for (String pair : queryString.split("&")) {
			int pos = pair.indexOf('=');
			if (pos < 0)
				continue;
			String name = pair.substring(0, pos);
			String value = decode(pair.substring(pos + 1));
			switch (name) {
			case "userCode":
				pars.setUserCode(value);
				break;
			case "pbId":
				// A non-numeric pbId throws NumberFormatException.
				pars.setPbId(Long.valueOf(value));
				break;
			case "pbReadOnly":
				// Boolean.valueOf gives true only for "true" in any letter case, and false for
				// anything else.
				pars.setPbReadOnly(Boolean.valueOf(value));
				break;
			case "showHistoryButtons":
				pars.setShowHistoryButtons(Boolean.valueOf(value));
				break;
			default:
				break;
			}
		}
		return pars;
	}

	private static String decode(String value) {
		try {
			// A "+" decodes to a space, and because UTF-8 is always supported the catch is not
			// reached.
			return URLDecoder.decode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
