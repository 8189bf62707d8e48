package ru.welvatec.preloan.bki.adapter.parse;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Properties;

import ru.welvatec.exception.BusinessLogicException;

/**
 * A credit bureau's answer kept in a file: lines "key=value" (UTF-8) as the bureau answers a request
 * of a credit history: records (the number of loans), record.N.sum, record.N.state, record.N.date
 * (yyyy-MM-dd) of each loan, and the subject asked about (inn, or surname, name, birthDate, docSeries,
 * docNumber).
 */
public class BKIAnswerFile implements Serializable {

	private static final long serialVersionUID = 1L;

	private final File file;
	private final Properties answer;

	public BKIAnswerFile(File file) {
		this.file = file;
		this.answer = new Properties();
		try (InputStream in = Files.newInputStream(file.toPath())) {
			answer.load(new InputStreamReader(in, StandardCharsets.UTF_8));
		} catch (IOException e) {
			throw new BusinessLogicException("Не удалось прочитать файл ответа бюро " + file.getPath(), e);
		}
	}

	public File getFile() {
		return file;
	}

	public Properties getAnswer() {
		return answer;
	}

	public int obtainRecords() {
		try {
			return Integer.parseInt(answer.getProperty("records", "0").trim());
		} catch (NumberFormatException e) {
			throw new BusinessLogicException("Неверное число кредитов в файле %s", file.getName());
		}
	}

	/** The property of the N-th loan; null when absent. */
	public String obtainRecordValue(int n, String key) {
		return answer.getProperty("record." + n + "." + key);
	}

	/** "Кредитов: N. sum state; ..." or "Кредитная история отсутствует". */
	public String obtainResultText() {
		int records = obtainRecords();
		if (records == 0)
			return "Кредитная история отсутствует";
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < records; i++)
			b.append(answer.getProperty("record." + i + ".sum", "?")).append(' ')
					.append(answer.getProperty("record." + i + ".state", "")).append("; ");
		return "Кредитов: " + records + ". " + b.toString().trim();
	}
}
