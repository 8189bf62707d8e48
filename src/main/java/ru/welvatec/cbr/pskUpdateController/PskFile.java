package ru.welvatec.cbr.pskUpdateController;

import java.io.File;
import java.math.BigDecimal;
import java.util.LinkedHashMap;
import java.util.Map;

import ru.welvatec.GlossaryController;
import ru.welvatec.GlossaryListController;
import ru.welvatec.PbSystem.PbSystemData;
import ru.welvatec.exception.BusinessLogicException;
import ru.welvatec.service.DictionaryLoad;

/**
 * A file of PSK values: lines "category code;name;average value;limit value" (values in percent,
 * decimal comma or point), stored in a glossary (fields AverageValue, LimitValue) as valid from the
 * server date.
 */
final class PskFile {

	private PskFile() {
	}

	static int load(File file, String dictCode, GlossaryController ejbGloss, GlossaryListController ejbGlossList) {
		int count = 0;
		for (String[] row : DictionaryLoad.rows(file)) {
			BigDecimal average = number(DictionaryLoad.part(row, 2));
			String code = DictionaryLoad.part(row, 0);
			if (code == null || average == null)
				continue;
			Map<String, Object> fields = new LinkedHashMap<>();
			fields.put("AverageValue", average);
			fields.put("LimitValue", number(DictionaryLoad.part(row, 3)));
			DictionaryLoad.store(ejbGloss, ejbGlossList, dictCode, code, DictionaryLoad.part(row, 1), fields,
					PbSystemData.getServerDate());
			count++;
		}
		if (count == 0)
			throw new BusinessLogicException("В файле %s нет значений ПСК", file.getName());
		return count;
	}

	private static BigDecimal number(String text) {
		if (text == null)
			return null;
		try {
			return new BigDecimal(text.replace(',', '.').replaceAll("[\\s%]", ""));
		} catch (NumberFormatException e) {
			return null;
		}
	}
}
