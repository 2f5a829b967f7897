-- Remote database of the app (MySQL/MariaDB): the tables and columns that its SQL names.
-- Hours are text, so an empty hour field still saves.

CREATE TABLE IF NOT EXISTS Agente (
    AgenteId VARCHAR(50) PRIMARY KEY,
    Agente   VARCHAR(150),
    Local    VARCHAR(150)
);

CREATE TABLE IF NOT EXISTS Totem (
    TotemId  VARCHAR(50) PRIMARY KEY,
    Totem    VARCHAR(150),
    Local    VARCHAR(150),
    AgenteId VARCHAR(50),
    Agente   VARCHAR(150)
);

CREATE TABLE IF NOT EXISTS salacerimonial (
    SalaId         INT AUTO_INCREMENT PRIMARY KEY,
    NomeSala       VARCHAR(100),
    Endereco       VARCHAR(250),
    Cidade         VARCHAR(100),
    EnderecoCamera VARCHAR(250)
);

CREATE TABLE IF NOT EXISTS ObituarioOnLine (
    Numerador            INT AUTO_INCREMENT PRIMARY KEY,
    ObituarioId          VARCHAR(10),
    VersaoApp            VARCHAR(20),
    NomeObito            VARCHAR(150),
    ConhecidoComo        VARCHAR(150),
    DataNascimento       DATE,
    DataObito            DATE,
    Idade                VARCHAR(50),
    Sexo                 VARCHAR(20),
    Religiao             VARCHAR(50),
    LocalVelorio         VARCHAR(250),
    TipoLocalVelorio     VARCHAR(50),
    LocalVelorioSala     VARCHAR(100),
    HorarioVelorioInicio VARCHAR(10),
    HorarioVelorioFim    VARCHAR(10),
    LocalSepultamento    VARCHAR(250),
    CidadeSepultamento   VARCHAR(100),
    DataSepultamento     DATE,
    HorarioSepultamento  VARCHAR(10),
    CaminhoFoto          VARCHAR(250),
    Token                VARCHAR(250),
    VelorioOnLine        VARCHAR(5),
    SenhaVelorioOnLine   VARCHAR(20),
    EnderecoCamera       VARCHAR(250),
    Notificado           VARCHAR(5),
    Associado            VARCHAR(5),
    TotemId              VARCHAR(50),
    AgenteId             VARCHAR(50),
    Agente               VARCHAR(150)
);

CREATE TABLE IF NOT EXISTS Homenagens (
    HomenagemId INT AUTO_INCREMENT PRIMARY KEY,
    ObituarioId VARCHAR(10),
    Data        DATE,
    Hora        VARCHAR(10),
    Nome        VARCHAR(150),
    Tipo        VARCHAR(50),
    Mensagem    VARCHAR(500),
    Telefone    VARCHAR(50),
    WhatsApp    VARCHAR(50),
    AgenteId    VARCHAR(50),
    TotemId     VARCHAR(50),
    Avaliacao   INT,
    Resposta    VARCHAR(500)
);

CREATE TABLE IF NOT EXISTS Administradores (
    AdministradorId INT AUTO_INCREMENT PRIMARY KEY,
    Token           VARCHAR(250),
    Status          VARCHAR(20)
);
