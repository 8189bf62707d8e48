package ru.welvatec.reports;

import java.util.List;

import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.base.JRBasePrintPage;
import net.sf.jasperreports.engine.base.JRBasePrintText;

/**
 * A Jasper report of lines of text on A4 pages, for the reports that have no template.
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
		for (String line : lines) {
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
}
