/*
 * Parses a CMS (PKCS #7) signed file with a small DER reader and checks its first signer's
 * signature with the platform's Signature and MessageDigest. verify walks ContentInfo, then
 * SignedData, then the encapsulated content, the certificate set and the first SignerInfo. It maps
 * the digest and signature OIDs to a JCA algorithm name and returns an immutable result. A
 * signature that does not match gives a result whose isValid is false, while a file it cannot read
 * throws BusinessLogicException.
 */
package ru.welvatec.general;

import java.io.ByteArrayInputStream;
import java.security.MessageDigest;
import java.security.Signature;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ru.welvatec.exception.BusinessLogicException;

/**
 * A signed file in the CMS (PKCS #7) form, with the signed content inside it: its content, the
 * signer's certificate, and the check of the signature (by the algorithms the Java platform has).
 */
public final class CmsSignedData {

	private static final String OID_SIGNED_DATA = "1.2.840.113549.1.7.2";
	private static final String OID_MESSAGE_DIGEST = "1.2.840.113549.1.9.4";
	/**
	 * OID to JCA digest name; the name is also used to build the Signature algorithm name.
	 */
	private static final Map<String, String> DIGESTS = new HashMap<>();
	/**
	 * Signature or key OID to the key family appended after "with"; an OID not listed here is
	 * rejected as unsupported.
	 */
	private static final Map<String, String> KEYS = new HashMap<>();
	static {
		DIGESTS.put("1.3.14.3.2.26", "SHA-1");
		DIGESTS.put("2.16.840.1.101.3.4.2.1", "SHA-256");
		DIGESTS.put("2.16.840.1.101.3.4.2.2", "SHA-384");
		DIGESTS.put("2.16.840.1.101.3.4.2.3", "SHA-512");
		KEYS.put("1.2.840.113549.1.1.1", "RSA");
		KEYS.put("1.2.840.113549.1.1.5", "RSA");
		KEYS.put("1.2.840.113549.1.1.11", "RSA");
		KEYS.put("1.2.840.113549.1.1.12", "RSA");
		KEYS.put("1.2.840.113549.1.1.13", "RSA");
		KEYS.put("1.2.840.10045.2.1", "ECDSA");
		KEYS.put("1.2.840.10045.4.3.2", "ECDSA");
		KEYS.put("1.2.840.10045.4.3.3", "ECDSA");
		KEYS.put("1.2.840.10045.4.3.4", "ECDSA");
		KEYS.put("1.2.840.10040.4.1", "DSA");
	}

	/** A DER element: its tag, and where its content lies in the data. */
	private static final class Der {
		/**
		 * The whole file's array is shared by every element, and elements hold only offsets into
		 * it, so nothing is copied until content() or encoded() is called.
		 */
		final byte[] data;
		final int tag;
		final int start;
		final int contentStart;
		final int end;

		Der(byte[] data, int pos) {
			this.data = data;
			this.start = pos;
			this.tag = data[pos] & 0xFF;
			int p = pos + 1;
			// Short form: a first length byte below 0x80 is the length itself.
			int len = data[p++] & 0xFF;
			// Long form: the low bits give how many length bytes follow; for example 0x82 0x01
			// 0x00 gives n = 2 and len = 256.
			if (len > 0x80) {
				int n = len - 0x80;
				len = 0;
				for (int i = 0; i < n; i++)
					len = (len << 8) | (data[p++] & 0xFF);
			} else if (len == 0x80) {
				throw new BusinessLogicException("Подпись в неопределенной длине BER не поддерживается");
			}
			this.contentStart = p;
			this.end = p + len;
			// An element claiming more bytes than the array holds is reported as a damaged file.
			if (end > data.length)
				throw new BusinessLogicException("Файл подписи поврежден");
		}

		/**
		 * Splits this element's content into consecutive child elements, each starting where the
		 * previous one ends.
		 */
		List<Der> children() {
			List<Der> ret = new ArrayList<>();
			for (int p = contentStart; p < end;) {
				Der d = new Der(data, p);
				ret.add(d);
				p = d.end;
			}
			return ret;
		}

		byte[] content() {
			return Arrays.copyOfRange(data, contentStart, end);
		}

		byte[] encoded() {
			return Arrays.copyOfRange(data, start, end);
		}

		/**
		 * Decodes base-128 sub-identifiers; for example 0x86 0x48 gives (6 << 7) | 0x48 = 840. The
		 * first value packs two arcs, so 0x2A = 42 becomes "1.2", and values of 80 or more start
		 * with arc 2.
		 */
		String oid() {
			byte[] b = content();
			StringBuilder sb = new StringBuilder();
			long v = 0;
			for (int i = 0; i < b.length; i++) {
				v = (v << 7) | (b[i] & 0x7F);
				if ((b[i] & 0x80) == 0) {
					if (sb.length() == 0)
						sb.append(v < 80 ? v / 40 : 2).append('.').append(v < 80 ? v % 40 : v - 80);
					else
						sb.append('.').append(v);
					v = 0;
				}
			}
			return sb.toString();
		}
	}

	private final byte[] content;
	private final X509Certificate certificate;
	private final String algorithm;
	private final boolean valid;

	private CmsSignedData(byte[] content, X509Certificate certificate, String algorithm, boolean valid) {
		this.content = content;
		this.certificate = certificate;
		this.algorithm = algorithm;
		this.valid = valid;
	}

	/** Reads the signed file and checks its (first) signature. */
	public static CmsSignedData verify(byte[] file) {
		try {
			List<Der> contentInfo = new Der(file, 0).children();
			if (!OID_SIGNED_DATA.equals(contentInfo.get(0).oid()))
				throw new BusinessLogicException("Файл не является подписанным файлом CMS (PKCS #7)");
			// Child 1 of ContentInfo is the explicit [0] wrapper, and its only child is the
			// SignedData sequence.
			List<Der> signedData = contentInfo.get(1).children().get(0).children();
			List<Der> encap = signedData.get(2).children();
			// Without the explicit [0] eContent the signature is detached, and the signed data
			// must come from elsewhere.
			if (encap.size() < 2)
				throw new BusinessLogicException("Подпись отделена от файла: в файле подписи нет подписанных данных");
			Der econtent = encap.get(1).children().get(0);
			// Tag 0x24 is a constructed OCTET STRING whose segments are joined; otherwise the
			// primitive content is used.
			byte[] content = econtent.tag == 0x24 ? joinOctets(econtent) : econtent.content();
			X509Certificate cert = null;
			Der signerInfos = null;
			// SignedData elements from index 3 on are the optional [0] certificates (0xA0), then
			// the SignerInfos SET (0x31).
			for (int i = 3; i < signedData.size(); i++) {
				Der d = signedData.get(i);
				if (d.tag == 0xA0) {
					CertificateFactory cf = CertificateFactory.getInstance("X.509");
					// Takes the first certificate of the set.
					cert = (X509Certificate) cf.generateCertificate(new ByteArrayInputStream(d.children().get(0).encoded()));
				} else if (d.tag == 0x31) {
					signerInfos = d;
				}
			}
			if (cert == null || signerInfos == null)
				throw new BusinessLogicException("В файле подписи нет сертификата подписавшего");
			// Only the first SignerInfo is read; its child 2 is the digest algorithm.
			List<Der> si = signerInfos.children().get(0).children();
			String digestOid = si.get(2).children().get(0).oid();
			Der signedAttrs = null;
			int i = 3;
			// Signed attributes are optional, so the index of the signature algorithm and the
			// signature shifts by one when they are present.
			if (si.get(i).tag == 0xA0)
				signedAttrs = si.get(i++);
			String sigOid = si.get(i++).children().get(0).oid();
			byte[] signature = si.get(i).content();
			String digest = DIGESTS.get(digestOid);
			String key = KEYS.get(sigOid);
			if (digest == null || key == null)
				throw new BusinessLogicException("Алгоритм подписи %s / %s не поддерживается", digestOid, sigOid);
			// For example "SHA-256" and "RSA" give "SHA256withRSA".
			String algorithm = digest.replace("-", "") + "with" + key;
			Signature sig = Signature.getInstance(algorithm);
			sig.initVerify(cert.getPublicKey());
			boolean valid;
			if (signedAttrs != null) {
				byte[] md = null;
				for (Der attr : signedAttrs.children()) {
					List<Der> a = attr.children();
					if (OID_MESSAGE_DIGEST.equals(a.get(0).oid()))
						md = a.get(1).children().get(0).content();
				}
				byte[] attrs = signedAttrs.encoded();
				// The signature covers the attributes encoded as a SET (0x31), not with their
				// implicit [0] tag. encoded() returns a copy, so the file array is untouched.
				attrs[0] = 0x31;
				sig.update(attrs);
				// With signed attributes, a valid result needs all three: a messageDigest
				// attribute, that attribute equal to the content's digest, and the signature over
				// the attributes verifying.
				valid = md != null && Arrays.equals(md, MessageDigest.getInstance(digest).digest(content)) && sig.verify(signature);
			} else {
				sig.update(content);
				valid = sig.verify(signature);
			}
			return new CmsSignedData(content, cert, algorithm, valid);
		} catch (BusinessLogicException e) {
			throw e;
		} catch (Exception e) {
			throw new BusinessLogicException("Не удалось прочитать подпись файла: " + e.getMessage(), e);
		}
	}

	/**
	 * Concatenates the content bytes of each segment in order; segments are read one level deep.
	 */
	private static byte[] joinOctets(Der constructed) {
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		for (Der part : constructed.children())
			out.write(part.data, part.contentStart, part.end - part.contentStart);
		return out.toByteArray();
	}

	public byte[] getContent() {
		return content;
	}

	public X509Certificate getCertificate() {
		return certificate;
	}

	public String getAlgorithm() {
		return algorithm;
	}

	public boolean isValid() {
		return valid;
	}
}
