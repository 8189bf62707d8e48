/*
 * Parses a whole DBF file held in memory. The 32-byte header gives the record count, header length
 * and record length (little-endian). Field descriptors follow until the 0x0D terminator, and each
 * record is cut into fixed-width fields in descriptor order.
 */
package ru.welvatec.service;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import ru.welvatec.exception.BusinessLogicException;

/**
 * Reads the records of a dBASE (DBF) file: each record (not deleted) as its fields' texts, trimmed,
 * by field name. Texts in the code page the header names (windows-1251 or cp866; cp866 when it names
 * none).
 */
public final class DbfReader {

	private DbfReader() {
	}

	public static List<Map<String, String>> read(Path file) {
		byte[] b;
		try {
			b = Files.readAllBytes(file);
		} catch (IOException e) {
			throw new BusinessLogicException("Не удалось прочитать файл " + file, e);
		}
		if (b.length < 32)
			throw new BusinessLogicException("Файл %s не является файлом DBF", file);
		int records = (b[4] & 0xFF) | (b[5] & 0xFF) << 8 | (b[6] & 0xFF) << 16 | (b[7] & 0xFF) << 24;
		int headerLength = (b[8] & 0xFF) | (b[9] & 0xFF) << 8;
		int recordLength = (b[10] & 0xFF) | (b[11] & 0xFF) << 8;
		int codePage = b[29] & 0xFF;
		// Only these two code-page bytes select windows-1251; any other value, zero included,
		// reads as cp866.
		Charset charset = Charset.forName(codePage == 0xC9 || codePage == 0x57 ? "windows-1251" : "IBM866");
		List<String> names = new ArrayList<>();
		List<Integer> lengths = new ArrayList<>();
		for (int pos = 32; pos + 32 <= headerLength && b[pos] != 0x0D; pos += 32) {
			int end = pos;
			while (end < pos + 11 && b[end] != 0)
				end++;
			names.add(new String(b, pos, end - pos, Charset.forName("US-ASCII")).trim().toUpperCase());
			lengths.add(b[pos + 16] & 0xFF);
		}
		List<Map<String, String>> ret = new ArrayList<>();
		for (int r = 0; r < records; r++) {
			// For example, header length 97 and record length 21 put record 2 at 97 + 42 = 139.
			int pos = headerLength + r * recordLength;
			// A file shorter than its header promises stops reading here rather than failing.
			if (pos + recordLength > b.length)
				break;
			// A leading '*' marks a deleted record; for kept records this flag byte is skipped
			// before the fields.
			if (b[pos] == '*')
				continue;
			Map<String, String> rec = new LinkedHashMap<>();
			int p = pos + 1;
			for (int f = 0; f < names.size(); f++) {
				rec.put(names.get(f), new String(b, p, lengths.get(f), charset).trim());
				p += lengths.get(f);
			}
			ret.add(rec);
		}
		return ret;
	}
}
