package ru.welvatec.general;

import javax.ejb.Local;

import ru.welvatec.entity.Glossary;

/**
 * General settings of the program's devices and services.
 */
@Local
public interface generalLogic {

	/** The settings of the passport reader: record Default of glossary PassportReaderSettings. */
	Glossary obtainPassportReaderSettings();

	/** The scanner used unless another is chosen: the active record of PassportScanners marked IsDefault; null when none. */
	Glossary obtainDefaultScanner();

	/**
	 * Checks the signature of the signed file (CMS / PKCS #7 with the content inside); an error when it
	 * is not right. Returns Data (the content, byte[]), Subject and Issuer (the signer's certificate's
	 * subject and issuer, distinguished names as texts) and Algorithm (of the signature).
	 */
	java.util.Map<String, Object> verifySignature(byte[] signedFile);

	/** The kind of the file by the extension of its name; null when unknown. */
	ru.welvatec.install.FileType obtainfileType(String fileName);

	/**
	 * The kind of the clients of the loan product: the code (IP, JUDICAL, MAIN) of the product's add
	 * field ClientType; natural persons when the product does not say.
	 */
	ru.welvatec.clients.ClientType obtainClientTypeByProduct(Long productId);
}
