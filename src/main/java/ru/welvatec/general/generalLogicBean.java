/*
 * Stateless bean reading device and product settings from glossaries through GlossaryController,
 * checking signed files with CmsSignedData and mapping file names to FileType values.
 */
package ru.welvatec.general;

import javax.ejb.EJB;
import javax.ejb.Stateless;

import ru.welvatec.GlossaryController;
import ru.welvatec.PbSystem.PbSystemData;
import ru.welvatec.entity.Glossary;

@Stateless(name = "generalLogic")
public class generalLogicBean implements generalLogic {

	@EJB
	private GlossaryController ejbGloss;

	@Override
	public Glossary obtainPassportReaderSettings() {
		return ejbGloss.find("PassportReaderSettings", "Default");
	}

	@Override
	public Glossary obtainDefaultScanner() {
		// The first active scanner at the server date whose IsDefault value is Boolean TRUE wins;
		// a null or non-Boolean value does not count.
		for (Glossary scanner : ejbGloss.findAllActive("PassportScanners", PbSystemData.getServerDate()))
			if (Boolean.TRUE.equals(scanner.obtainAddFieldValue("IsDefault")))
				return scanner;
		return null;
	}

	@Override
	public java.util.Map<String, Object> verifySignature(byte[] signedFile) {
		CmsSignedData cms = CmsSignedData.verify(signedFile);
		// A bad signature fails the call, so a returned map always belongs to a valid signature.
		if (!cms.isValid())
			throw new ru.welvatec.exception.BusinessLogicException("Подпись файла неверна");
		java.util.Map<String, Object> ret = new java.util.HashMap<>();
		ret.put("Data", cms.getContent());
		ret.put("Subject", cms.getCertificate().getSubjectX500Principal().getName());
		ret.put("Issuer", cms.getCertificate().getIssuerX500Principal().getName());
		ret.put("Algorithm", cms.getAlgorithm());
		return ret;
	}

	@Override
	public ru.welvatec.install.FileType obtainfileType(String fileName) {
		// The extension is the text after the last dot: "a.tar.gz" gives "gz"; a name without a
		// dot gives null, and a trailing dot gives an empty extension that matches no kind.
		if (fileName == null || fileName.lastIndexOf('.') < 0)
			return null;
		return ru.welvatec.install.FileType.getFileTypeByExtension(fileName.substring(fileName.lastIndexOf('.') + 1));
	}

	@Override
	public ru.welvatec.clients.ClientType obtainClientTypeByProduct(Long productId) {
		Object code = productId == null ? null : ejbGloss.find(productId).obtainAddFieldValue("ClientType");
		// A null product or a missing ClientType value gives MAIN; a code that names no ClientType
		// constant makes valueOf throw IllegalArgumentException.
		return code == null ? ru.welvatec.clients.ClientType.MAIN : ru.welvatec.clients.ClientType.valueOf(code.toString());
	}
}
