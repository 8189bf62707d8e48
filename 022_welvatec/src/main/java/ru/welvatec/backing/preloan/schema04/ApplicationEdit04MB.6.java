package ru.welvatec.backing.preloan.schema04;
import java.math.BigDecimal;
import java.math.RoundingMode;

import javax.faces.application.FacesMessage;
import javax.faces.context.FacesContext;
import javax.faces.event.ValueChangeEvent;
import oracle.adf.view.rich.context.AdfFacesContext;
import ru.welvatec.JSFUtils;
import ru.welvatec.backing.preloan.schema03.ApplicationEdit03MB;

public class ApplicationEdit04MB extends ApplicationEdit03MB {

  /* Флаг, указывающий на то, что необходимо обновить блок залога (zalogComposite).
   * Выставляется в true, если изменилось какое-либо поле, участвующее в расчете размера залога.
   */
  protected Boolean needRefreshZalogComposite = false;

  /**
   * Index 0 holds the message summary and index 1 its detail, matching the FacesMessage arguments.
   */
  private class DoubleValidationResult {
    /* Флаг успешности валидаций */
    Boolean bothValidated;
    /* Сообщения об ошибках валидации  поля 1; заголовок + сообщение */
    String[] firstFieldErrors = new String[2];
    /* Сообщения об ошибках валидации  поля 2; заголовок + сообщение */
    String[] secondFieldErrors = new String[2];
  }

  /* Границы суммы и срока кредита */
  private class CalcBorders {
    /**
     * Used as inclusive lower and upper limits for the loan sum in validation.
     */
    private BigDecimal minSum;
    private BigDecimal maxSum;
    private Integer minTerm;
    private Integer maxTerm;

    private CalcBorders(BigDecimal minSum, BigDecimal maxSum, Integer minTerm,
                        Integer maxTerm) {
      this.minSum = minSum;
      this.maxSum = maxSum;
      this.minTerm = minTerm;
      this.maxTerm = maxTerm;
    }

    public BigDecimal getMinSum() {
      return minSum;
    }

    public BigDecimal getMaxSum() {
      return maxSum;
    }

    public Integer getMaxTerm() {
      return maxTerm;
    }

    public Integer getMinTerm() {
      return minTerm;
    }
  }

  /**
   * Three codes have fixed texts. Every other code is resolved by ejbLogic.
   */
  public String obtainShortDesc(String fieldCode) {
    if ("SumMax".equals(fieldCode)) {
      return "Максимальная сумма кредита (кредитного лимита по карте), рассчитанная в соответствии с разделом «Методика расчета максимальной суммы кредита (кредитного лимита по карте)»";
    } else if ("Partner".equals(fieldCode)) {
      return "Автотранспортное средство приобретается в Салоне – специальном партнере Банка (согласно Перечню автосалонов,  " +
        "при условии наличия в Филиале салонов – специальных партнеров Банка)";
    } else if ("PrcStav".equals(fieldCode)) {
      return obtainPrcStavShortDesc();
    } else {
      return ejbLogic.obtainFieldComment(fieldCode);
    }
  }

  public void changeSumAuto(ValueChangeEvent valueChangeEvent) {
    BigDecimal newSumAuto = (BigDecimal)valueChangeEvent.getNewValue();
    // The edited value goes into the copy, so a rejected value never reaches the main application.
    ejbDoc.putFieldValue(getApplicationCopy(), "SumAuto", newSumAuto);
    DoubleValidationResult res =
      validateSumAutoAndFirstPayment(newSumAuto, (BigDecimal)getApplicationCopy().obtainFieldValue("SumFirstPayment"));
    // Set only after validation succeeds, so rejected input does not trigger a zalog refresh.
    if (res.bothValidated) {
      needRefreshZalogComposite = true;
      if (!checkSumFirtsPaymentComfortable(newSumAuto, (BigDecimal)application.obtainFieldValue("SumFirstPayment"))) {
        ejbDoc.putFieldValue(application, "SumLoan", newSumAuto.subtract((BigDecimal)application.obtainFieldValue("SumFirstPayment")));
        ejbDoc.putFieldValue(
          application, "LoanPurpouse",
          ejbLogic.obtainCbrTypeForApplication(application,
                                               getDocZalog()));
      }
    }
  }

  public void changeSumLand(ValueChangeEvent valueChangeEvent) {
    BigDecimal newSumLand = (BigDecimal)valueChangeEvent.getNewValue();
    ejbDoc.putFieldValue(getApplicationCopy(), "SumLand", newSumLand);
    DoubleValidationResult res =
      validateSumPropertyAndFirstPayment(newSumLand, (BigDecimal)getApplicationCopy().obtainFieldValue("SumHouse"),
                                         (BigDecimal)getApplicationCopy().obtainFieldValue("SumFirstPayment"));
    // The zalog block and loan are refreshed only after the copy values have passed checks and
    // been written to the main application.
    if (res.bothValidated) {
      needRefreshZalogComposite = true;
      updateIpotekaSumLoan();
      checkSumWorkContract(application.obtainMoneyField("SumHouse"), application.obtainMoneyField("SumProperty"),
                           application.obtainMoneyField("SumFirstPayment"),
	                         application.obtainMoneyField("SumWorkContract"));
    }
  }

  public void changeSumHouse(ValueChangeEvent valueChangeEvent) {
    BigDecimal newSumHouse = (BigDecimal)valueChangeEvent.getNewValue();
    ejbDoc.putFieldValue(getApplicationCopy(), "SumHouse", newSumHouse);
    DoubleValidationResult res =
      validateSumPropertyAndFirstPayment((BigDecimal)getApplicationCopy().obtainFieldValue("SumLand"), newSumHouse,
                                         (BigDecimal)getApplicationCopy().obtainFieldValue("SumFirstPayment"));
    if (res.bothValidated) {
      needRefreshZalogComposite = true;
      updateIpotekaSumLoan();
      checkSumWorkContract(newSumHouse, application.obtainMoneyField("SumProperty"),
	                         application.obtainMoneyField("SumFirstPayment"),
	                         application.obtainMoneyField("SumWorkContract"));
    }
  }

  public void changeSumWorkContract(ValueChangeEvent valueChangeEvent) {
    Boolean isValidate = checkSumWorkContract(application.obtainMoneyField("SumHouse"), application.obtainMoneyField("SumProperty"),
	                          application.obtainMoneyField("SumFirstPayment"), (BigDecimal) valueChangeEvent.getNewValue());

	  // The loan is recomputed only when the 150% rule holds or does not apply.
	  if (isValidate) {
	    updateIpotekaSumLoan();
    }
  }

	public void changeIsWorkContract(ValueChangeEvent valueChangeEvent) {
		Boolean newIsWorkContract = (Boolean)valueChangeEvent.getNewValue();

		// A null flag counts as off. The stored sum is zeroed so it cannot linger, and
		// updateIpotekaSumLoan ignores it while the flag is off.
		if (!Boolean.TRUE.equals(newIsWorkContract)) {
			ejbDoc.putFieldValue(application, "SumWorkContract", BigDecimal.ZERO);
		}

		updateIpotekaSumLoan();
	}

	/* Сумма кредита с учетом подрядных работ не должна превышать 150% от стоимости дома */
	private Boolean checkSumWorkContract(BigDecimal newSumHouse, BigDecimal newSumProperty,
	                                     BigDecimal newSumFirstPayment, BigDecimal newSumWorkContract) {

		// The 150% rule applies only with IsWorkContract true and house, property and first
		// payment all positive. Otherwise the method returns true. In that case newSumWorkContract
		// must be non-null.
		if (Boolean.TRUE.equals(application.obtainLogicalField("IsWorkContract"))
	      && (newSumHouse != null && newSumHouse.compareTo(BigDecimal.ZERO) > 0)
        && (newSumProperty != null && newSumProperty.compareTo(BigDecimal.ZERO) > 0)
			  && (newSumFirstPayment != null && newSumFirstPayment.compareTo(BigDecimal.ZERO) > 0)) {

			// Example: property 3,000,000 + work 1,000,000 − first 500,000 = 3,500,000. Against a
			// house of 2,000,000 that is 1.75, so it is rejected.
			BigDecimal newSumLoan = newSumProperty.add(newSumWorkContract).subtract(newSumFirstPayment);
			// An explicit scale and rounding mode keep divide from throwing on non-terminating
			// quotients such as one third.
			BigDecimal prcSumHouse = newSumLoan.divide(newSumHouse, 10, RoundingMode.HALF_UP);

			// 1.5 is exactly representable as a double, so this equals BigDecimal 1.5.
			if (prcSumHouse.compareTo(new BigDecimal(1.5)) > 0) {
				String err = "Недопустимая сумма договора подрядных работ";
				String errDetails = "Сумма кредита (с учетом подрядных работ) не может превышать 150% от стоимости жилого дома";

				FacesContext.getCurrentInstance()
					.addMessage(JSFUtils.findComponent("sumContract").getClientId() + ":i1",
					            new FacesMessage(FacesMessage.SEVERITY_ERROR, err, errDetails));
				return false;
			}
		}

		return true;
	}

	/**
	 * Reads only the main application, so it must run after validation has copied SumLand,
	 * SumHouse and SumFirstPayment over from the copy. All three must be non-null, because
	 * BigDecimal.add throws NullPointerException on null. Example: house 3,000,000 + land
	 * 1,000,000 + work 500,000 − first payment 1,200,000 = loan 3,800,000.
	 */
	private void updateIpotekaSumLoan() {
      BigDecimal sumHouse = (BigDecimal) application.obtainFieldValue("SumHouse");
      BigDecimal sumLand = (BigDecimal) application.obtainFieldValue("SumLand");
      BigDecimal sumFirstPayment = (BigDecimal) application.obtainFieldValue("SumFirstPayment");
			BigDecimal sumWorkContract = Boolean.TRUE.equals(application.obtainLogicalField("IsWorkContract")) ?
          (BigDecimal) application.obtainFieldValue("SumWorkContract") : BigDecimal.ZERO;

      ejbDoc.putFieldValue(application, "SumProperty", sumHouse.add(sumLand));
      ejbDoc.putFieldValue(application, "SumLoan", sumHouse.add(sumLand).add(sumWorkContract).subtract(sumFirstPayment));
	}

	/**
	 * A null flag counts as not editable.
	 */
	public Boolean getSumWorkContractEditable() {
		return Boolean.TRUE.equals(application.obtainLogicalField("IsWorkContract"));
	}

  private Boolean checkSumRealtyFirtsPaymentComfortable(BigDecimal sumLand,
                                                        BigDecimal sumHouse,
                                                        BigDecimal sumFirstPayment) {
    return sumLand == null || sumHouse == null || sumFirstPayment == null;
  }

  /**
   * New values go to the copy first and reach the main application only if every check passes. If
   * any of the three sums is null, nothing is checked or copied, yet bothValidated is still true.
   */
  private DoubleValidationResult validateSumPropertyAndFirstPayment(BigDecimal sumLand,
                                                                    BigDecimal sumHouse,
                                                                    BigDecimal sumFirstPayment) {
    DoubleValidationResult ret = new DoubleValidationResult();
    ret.bothValidated = true;
    if (sumFirstPayment != null && sumLand != null && sumHouse != null) {
      BigDecimal sumProperty = sumLand.add(sumHouse);
      // First payment must lie between 15% and 70% of land plus house. Example: 1,000,000 +
      // 3,000,000 = 4,000,000 allows 600,000 to 2,800,000.
      if (sumFirstPayment.compareTo(sumProperty.multiply(BigDecimal.valueOf(0.15))) < 0) {
        //Недостаточно первоначального взноса
        ret.bothValidated = false;
        ret.firstFieldErrors[0] = "Сумма первоначального взноса не может быть менее 15% от стоимости залога";
        ret.firstFieldErrors[1] = "Сумма первоначального взноса не может быть менее 15% от стоимости залога";
        ret.secondFieldErrors[0] = "Сумма не может быть менее 15% от стоимости залога";
        ret.secondFieldErrors[1] = "Первоначальный взнос не может быть менее 15% от стоимости залога";
      } else if (sumFirstPayment.compareTo(sumProperty.multiply(BigDecimal.valueOf(0.7))) > 0) {
        //Слишком большой первоначальный взнос
        ret.bothValidated = false;
        ret.firstFieldErrors[0] = "Сумма первоначального взноса не может быть более 70% от стоимости залога";
        ret.firstFieldErrors[1] = "Сумма первоначального взноса не может быть более 70% от стоимости залога";
        ret.secondFieldErrors[0] = "Сумма не может быть более 70% от стоимости залога";
        ret.secondFieldErrors[1] = "Первоначальный взнос не может быть более 70% от стоимости залога";
      } else if (sumFirstPayment.compareTo(sumProperty) >= 0) {
        //Первоначальный взнос должен быть меньше стоимости залога
        ret.bothValidated = false;
        ret.firstFieldErrors[0] = "Стоимость залога должна быть больше суммы первоначального взноса";
        ret.firstFieldErrors[1] = "Стоимость залога должна быть больше суммы первоначального взноса";
        ret.secondFieldErrors[0] = "Сумма должна быть меньше стоимости залога";
        ret.secondFieldErrors[1] = "Первоначальный взнос должен быть меньше стоимости залога";
      }
      else {
        //Если введенные значения сумм адекватны,  то проверяем, чтобы сумма кредита попадала в границы
        CalcBorders calcBorders = this.calcBorders();
        BigDecimal minSum = calcBorders.getMinSum();
        BigDecimal maxSum = calcBorders.getMaxSum();
         BigDecimal sumWorkContract = Boolean.TRUE.equals(application.obtainLogicalField("IsWorkContract")) ?
             (BigDecimal) application.obtainFieldValue("SumWorkContract") : BigDecimal.ZERO;

        // Both bounds are inclusive, so a loan exactly equal to minSum or maxSum passes. Work
        // contract counts only while IsWorkContract is true.
        BigDecimal sumLoan = sumHouse.add(sumLand).add(sumWorkContract).subtract(sumFirstPayment);
        //Если сумма кредита  не попадает в границы
        if (sumLoan.compareTo(minSum) < 0 ||
            sumLoan.compareTo(maxSum) > 0) {
          ret.bothValidated = false;
          String msgLoanSumError =
            "Cумма кредита должна быть от " +
            String.format("%,.2f",minSum.setScale(2, RoundingMode.DOWN)) + " до " +
            String.format("%,.2f",maxSum.setScale(2,RoundingMode.DOWN));
          ret.firstFieldErrors[0] = "Неверная сумма кредита";
          ret.firstFieldErrors[1] = msgLoanSumError;
          ret.secondFieldErrors[0] = ret.firstFieldErrors[0];
          ret.secondFieldErrors[1] = ret.firstFieldErrors[1];
        }
      }

      // Land and house both get firstFieldErrors, while the payment field gets secondFieldErrors.
      if (!ret.bothValidated) {
        FacesContext.getCurrentInstance().addMessage
          (JSFUtils.findComponent("sumLand").getClientId() + ":i1",
           new FacesMessage(FacesMessage.SEVERITY_ERROR, ret.firstFieldErrors[0], ret.firstFieldErrors[1]));
        FacesContext.getCurrentInstance().addMessage
          (JSFUtils.findComponent("sumHouse").getClientId() + ":i1",
           new FacesMessage(FacesMessage.SEVERITY_ERROR, ret.firstFieldErrors[0], ret.firstFieldErrors[1]));
        FacesContext.getCurrentInstance().addMessage
          (JSFUtils.findComponent("sumPaym").getClientId() + ":i1",
           new FacesMessage(FacesMessage.SEVERITY_ERROR, ret.secondFieldErrors[0], ret.secondFieldErrors[1]));
      } else {
        //Помечаем компоненты, которые нужно перерисовать
        AdfFacesContext.getCurrentInstance().addPartialTarget(JSFUtils.findComponent("sumLand"));
        AdfFacesContext.getCurrentInstance().addPartialTarget(JSFUtils.findComponent("sumHouse"));
        AdfFacesContext.getCurrentInstance().addPartialTarget(JSFUtils.findComponent("sumPaym"));
        //Записываем значения, прошедшие проверки - в основную заявку, из заявки-копии
        ejbDoc.putFieldValue(getApplication(), "SumLand",
                             getApplicationCopy().obtainFieldValue("SumLand"));
        ejbDoc.putFieldValue(getApplication(), "SumHouse",
                             getApplicationCopy().obtainFieldValue("SumHouse"));
        ejbDoc.putFieldValue(getApplication(), "SumFirstPayment",
                             getApplicationCopy().obtainFieldValue("SumFirstPayment"));
        // Stores the sum computed from the checked values rather than reading it back from the
        // copy.
        ejbDoc.putFieldValue(getApplication(),"SumProperty",sumProperty);
      }
    }
    return ret;
  }
}
