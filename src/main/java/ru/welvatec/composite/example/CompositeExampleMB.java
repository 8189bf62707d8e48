/*
 * Backing bean of the composite components example page, holding what its inputs, selection list
 * and payments table are bound to. Text, date, amount, currency and the selected payment are plain
 * properties that the page sets and reads back. addAmount is the only logic: it adds the entered
 * amount to a running total. The bean and its Payment rows are Serializable because they keep this
 * state between requests.
 */
package ru.welvatec.composite.example;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import javax.faces.event.ActionEvent;
import javax.faces.model.SelectItem;

/**
 * Значения страницы-примера библиотеки составных компонентов (/examples/composites.xhtml): текст, дата,
 * сумма, выбор из списка, таблица платежей и кнопка, прибавляющая сумму к итогу.
 */
public class CompositeExampleMB implements Serializable {

    private static final long serialVersionUID = 1L;

    private String text;
    private Date date;
    private BigDecimal amount;
    /**
     * Starts on "RUB", the value of the first entry in currencies, so the selection list opens on
     * an existing item.
     */
    private String currency = "RUB";
    /**
     * Starts at zero rather than null, so addAmount can call add on the first press without a null
     * check.
     */
    private BigDecimal total = BigDecimal.ZERO;
    private Payment selectedPayment;

    /**
     * Arrays.asList gives a fixed-size list, so the options can be read but not added to or
     * removed.
     */
    private final List<SelectItem> currencies = Arrays.asList(
            new SelectItem("RUB", "Рубль"), new SelectItem("USD", "Доллар США"), new SelectItem("EUR", "Евро"));

    /**
     * Fixed sample rows for the table; selectedPayment is meant to hold one of these.
     */
    private final List<Payment> payments = Arrays.asList(
            new Payment("Иванов", new BigDecimal("300.00")),
            new Payment("Петров", new BigDecimal("100.00")),
            new Payment("Иванова", new BigDecimal("1250.50")),
            new Payment("Сидорова", new BigDecimal("50.00")));

    /**
     * Кнопка "Добавить": прибавляет введенную сумму к итогу.
     */
    public void addAmount(ActionEvent event) {
        // An empty amount field leaves amount null, and the press then leaves the total unchanged.
        if (amount != null) {
            // BigDecimal.add returns a new value with the larger of the two scales, so 0 plus
            // 1250.50 gives 1250.50.
            total = total.add(amount);
        }
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public BigDecimal getTotal() {
        return total;
    }

    public List<SelectItem> getCurrencies() {
        return currencies;
    }

    public List<Payment> getPayments() {
        return payments;
    }

    public Payment getSelectedPayment() {
        return selectedPayment;
    }

    public void setSelectedPayment(Payment selectedPayment) {
        this.selectedPayment = selectedPayment;
    }

    /**
     * Строка таблицы: плательщик и сумма.
     */
    public static class Payment implements Serializable {

        private static final long serialVersionUID = 1L;

        private final String name;
        private final BigDecimal amount;

        public Payment(String name, BigDecimal amount) {
            this.name = name;
            this.amount = amount;
        }

        public String getName() {
            return name;
        }

        public BigDecimal getAmount() {
            return amount;
        }
    }

}
