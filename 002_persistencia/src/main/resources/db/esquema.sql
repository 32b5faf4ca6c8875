-- Esquema mínimo lido e gravado pelos DAOs (vendas do PDV, controle de envio ao CRM Bonus e
-- vendas de convênio). Executado a cada conexão aberta, por isso só cria o que não existe.

CREATE TABLE IF NOT EXISTS PDV_VD (
    CD_EMP                INT NOT NULL,
    CD_FILIAL             INT NOT NULL,
    CD_VD                 INT NOT NULL,
    CD_CX                 INT NOT NULL,
    NR_ECF                INT NOT NULL,
    ST_VD                 INT NOT NULL DEFAULT 0,
    DT_VD                 DATE NOT NULL,
    HR_VD                 TIME NOT NULL,
    CD_CLI                INT,
    CGC_CPF               VARCHAR(14),
    NR_TEL_CUPOM          VARCHAR(20),
    NM_COMPRADOR          VARCHAR(60),
    COD_MODALIDADE        VARCHAR(10),
    NOME_POS              VARCHAR(40),
    NOME_OPERADORA_CARTAO VARCHAR(40),
    CD_USU                INT,
    NM_USU                VARCHAR(60),
    QUANTIDADE_ITENS      INT NOT NULL DEFAULT 0,
    QTDE_PARCELAS         INT NOT NULL DEFAULT 0,
    VLR_DINH              DECIMAL(15, 4) NOT NULL DEFAULT 0,
    VLR_CHQS              DECIMAL(15, 4) NOT NULL DEFAULT 0,
    VLR_PIX               DECIMAL(15, 4) NOT NULL DEFAULT 0,
    VLR_CARTAO_POS        DECIMAL(15, 4) NOT NULL DEFAULT 0,
    VLR_CARTAO_DEBITO     DECIMAL(15, 4) NOT NULL DEFAULT 0,
    VLR_CARTAO_CREDITO    DECIMAL(15, 4) NOT NULL DEFAULT 0,
    VLR_CREDIARIO         DECIMAL(15, 4) NOT NULL DEFAULT 0,
    VLR_TICKETS           DECIMAL(15, 4) NOT NULL DEFAULT 0,
    VLR_CONV              DECIMAL(15, 4) NOT NULL DEFAULT 0,
    VLR_DUP               DECIMAL(15, 4) NOT NULL DEFAULT 0,
    VLR_NCC               DECIMAL(15, 4) NOT NULL DEFAULT 0,
    VLR_CONV_PBM          DECIMAL(15, 4) NOT NULL DEFAULT 0,
    VLR_TOT_LIQ_VENDA     DECIMAL(15, 4) NOT NULL DEFAULT 0,
    VLR_TOT_BRUTO_VENDA   DECIMAL(15, 4) NOT NULL DEFAULT 0,
    PRIMARY KEY (CD_EMP, CD_FILIAL, CD_VD)
);

CREATE TABLE IF NOT EXISTS VENDAS_PROCESSADAS_CRM_BONUS (
    CD_EMP              INT NOT NULL,
    CD_FILIAL           INT NOT NULL,
    CD_VD               INT NOT NULL,
    ST_VD               INT NOT NULL,
    STS_ENVIO_CRM_BONUS INT NOT NULL,
    DT_PROCESSAMENTO    DATE NOT NULL,
    PRIMARY KEY (CD_EMP, CD_FILIAL, CD_VD)
);

-- Vendas ainda a enviar: sem linha de controle, ou com ST_VD diferente do registrado (venda
-- cancelada depois do envio).
CREATE OR REPLACE VIEW V_PDV_VD_CRM_BONUS AS
SELECT V.*
  FROM PDV_VD V
  LEFT JOIN VENDAS_PROCESSADAS_CRM_BONUS P
    ON P.CD_EMP = V.CD_EMP AND P.CD_FILIAL = V.CD_FILIAL AND P.CD_VD = V.CD_VD
 WHERE P.CD_VD IS NULL OR P.ST_VD <> V.ST_VD;

CREATE TABLE IF NOT EXISTS RC_VD_CONV (
    CD_EMP         INT NOT NULL,
    CD_FILIAL      INT NOT NULL,
    CD_CX          INT NOT NULL,
    NR_ECF         INT NOT NULL,
    PARC           INT NOT NULL,
    CD_CLI         INT NOT NULL,
    CD_CONV        INT NOT NULL,
    DT_VD          DATE NOT NULL,
    DT_FECHA       DATE,
    VLR_CONV       DECIMAL(15, 2),
    ST_FECHVD_CONV INT NOT NULL DEFAULT 0,
    PRIMARY KEY (CD_EMP, CD_FILIAL, CD_CX, NR_ECF, PARC)
);

-- Clientes de cada convênio.
CREATE OR REPLACE VIEW V_PDV_VD_RC_CLI_CONV AS
SELECT DISTINCT CD_CONV, CD_CLI FROM RC_VD_CONV;
