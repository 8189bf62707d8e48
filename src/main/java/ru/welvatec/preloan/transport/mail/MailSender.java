package ru.welvatec.preloan.transport.mail;

import javax.ejb.Local;

import ru.welvatec.preloan.transport.mail.TemporalEntity.UrlParams;

/**
 * Mail: letters sent through the SMTP server of the general options (MailSmtpHost, MailSmtpPort,
 * MailFrom, MailUser, MailPassword) and the parameters of the direct links the letters carry.
 */
@Local
public interface MailSender {

	/**
	 * Queues a letter to the recipients (comma separated), with the file attached when given.
	 */
	void sendEmail(String subject, String text, String recipients, String fileName, byte[] fileContent);

	/**
	 * The parameters of a direct link's query string (userCode, pbId, pbReadOnly,
	 * showHistoryButtons).
	 */
	UrlParams obtainParsFromQueryStr(String queryString);
}
