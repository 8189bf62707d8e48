package ru.welvatec.reports;

import java.awt.font.FontRenderContext;
import java.awt.font.LineBreakMeasurer;
import java.awt.font.TextAttribute;
import java.text.AttributedString;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.sf.jasperreports.engine.DefaultJasperReportsContext;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.base.JRBasePrintPage;
import net.sf.jasperreports.engine.base.JRBasePrintText;
import net.sf.jasperreports.engine.fonts.FontUtil;

/**
 * A Jasper report of lines of text on A4 pages, for the reports that have no template; a line wider than the page
 * goes on in the rows below.
 */
public final class TextPrint {

	private static final int LINE_HEIGHT = 16;
	private static final int MARGIN = 40;

	private TextPrint() {
	}

	public static JasperPrint print(String name, List<String> lines) {
		JasperPrint print = new JasperPrint();
		print.setName(name);
		print.setPageWidth(595);
		print.setPageHeight(842);
		int perPage = (print.getPageHeight() - 2 * MARGIN) / LINE_HEIGHT;
		JRBasePrintPage page = null;
		int row = 0;
		for (String line : wrap(print, lines)) {
			if (page == null || row == perPage) {
				page = new JRBasePrintPage();
				print.addPage(page);
				row = 0;
			}
			JRBasePrintText text = new JRBasePrintText(print.getDefaultStyleProvider());
			text.setX(MARGIN);
			text.setY(MARGIN + row * LINE_HEIGHT);
			text.setWidth(print.getPageWidth() - 2 * MARGIN);
			text.setHeight(LINE_HEIGHT);
			text.setFontSize(10f);
			// the exporters draw a text by its measured height and line spacing: without them the page stays blank
			text.setTextHeight(LINE_HEIGHT);
			text.setLineSpacingFactor(1f);
			text.setText(line);
			page.addElement(text);
			row++;
		}
		if (page == null)
			print.addPage(new JRBasePrintPage());
		return print;
	}

	/** The lines, each cut at its spaces into rows as wide as the page in the texts' font: a row is drawn in one box. */
	private static List<String> wrap(JasperPrint print, List<String> lines) {
		JRBasePrintText sample = new JRBasePrintText(print.getDefaultStyleProvider());
		sample.setFontSize(10f);
		java.awt.Font font = FontUtil.getInstance(DefaultJasperReportsContext.getInstance()).getAwtFont(sample, null);
		List<String> rows = new ArrayList<>();
		for (String line : lines) {
			if (line == null || line.isEmpty()) {
				rows.add(line);
				continue;
			}
			LineBreakMeasurer measurer = new LineBreakMeasurer(new AttributedString(line,
					Collections.singletonMap(TextAttribute.FONT, font)).getIterator(), new FontRenderContext(null, true, true));
			while (measurer.getPosition() < line.length()) {
				int start = measurer.getPosition();
				measurer.nextLayout(print.getPageWidth() - 2 * MARGIN);
				rows.add(line.substring(start, measurer.getPosition()));
			}
		}
		return rows;
	}
}
